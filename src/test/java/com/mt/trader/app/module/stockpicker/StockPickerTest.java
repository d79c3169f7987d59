/*
 * Drives the stock picker against the stubbed back end and checks the results both in view models
 * and on Robolectric screens. bigHk builds a single BASE condition on total value for the HK
 * exchange. countResultsAndSavedConditions counts stocks with that condition, reads and shows the
 * sorted results, then saves, renames and deletes a condition as a signed-in user. saved and
 * savedWhen read the saved list through a fresh LiveData, and shown counts the visible views with
 * an id for the conditions-page test. Each asynchronous answer is waited for by passing await a
 * condition on the LiveData or the views.
 */
package com.mt.trader.app.module.stockpicker;

import static com.mt.trader.app.run.BackendAnswers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.Gson;
import com.lxj.xpopup.core.BasePopupView;
import com.mt.trader.app.R;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.mt.trader.app.module.stockpicker.condition.StockPickerCondition;
import com.mt.trader.app.module.stockpicker.data.StockPickerCustom;
import com.mt.trader.app.module.stockpicker.data.StockPickerModel;
import com.nortevio.quotation.db.DatabaseContentProvider;
import com.sina.ggt.httpprovider.data.PickerDataBean;
import com.sina.ggt.httpprovider.data.StockChooseInfo;
import com.sina.ggt.httpprovider.data.StockPickerDetailBean;
import com.sina.ggt.httpprovider.data.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import stub.backend.BackendRunner;
import stub.backend.Users;

/**
 * The stock picker against the back end, through its view models: the count of HK stocks meeting a condition,
 * the results sorted by change (on their screen, in its state switcher under the header), a signed-in user's saved
 * conditions (save, shown on the picker screen as written, rename, delete), a condition's cell on the conditions page taking
 * the tap (its pop-up's confirm labelled), and the technical tab's period buttons switching its lists.
 */
@RunWith(BackendRunner.class)
@Config(application = SignedInApp.class)
public class StockPickerTest {

    /** HK stocks of a market value of at least 1000亿 (the picker's TOTVAL4). */
    private static StockPickerDetailBean bigHk() {
        // The condition as sent to the server: index TOTVAL with its comparison written out in
        // full, where 100000000000 is the 1000亿 of the Javadoc (1000 × 10^8).
        StockPickerDetailBean.DetailBean.TypeDetailBean condition = new StockPickerDetailBean.DetailBean.TypeDetailBean();
        condition.setConditionIndex("TOTVAL");
        condition.setValue("TOTVAL>=100000000000");
        StockPickerDetailBean.DetailBean detail = new StockPickerDetailBean.DetailBean();
        detail.setType("BASE");
        detail.setTypeDetail(Collections.singletonList(condition));
        StockPickerDetailBean bean = new StockPickerDetailBean();
        bean.setExch("HK");
        bean.setDetail(Collections.singletonList(detail));
        return bean;
    }

    private static List<PickerDataBean> saved(StockPickerModel model) {
        // A new MutableLiveData on each call drops the previous answer, so the await below waits
        // for this request's list instead of returning the last one at once.
        model.setListResult(new androidx.lifecycle.MutableLiveData<>());
        model.getPickerList();
        await(() -> model.getListResult().getValue() != null);
        return model.getListResult().getValue();
    }

    private static List<PickerDataBean> savedWhen(StockPickerModel model, Predicate<List<PickerDataBean>> done) {
        List<PickerDataBean> list = saved(model);
        // Reads the list again at most 20 more times until the predicate holds, since a save,
        // rename or delete may not show in the very next read. The last list is returned either
        // way, so the caller's assert fails if the predicate never held.
        for (int i = 0; i < 20 && !done.test(list); i++) list = saved(model);
        return list;
    }

    private static int shown(View view, int id) {
        // Counts this view when it has the id and is shown (it and every ancestor visible), then
        // adds the counts of each child recursively; for a view that is not a ViewGroup the loop
        // never runs.
        int count = view.getId() == id && view.isShown() ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) count += shown(((ViewGroup) view).getChildAt(i), id);
        return count;
    }

    /** A condition's cell of the conditions page: its title lies in the cell that takes the tap, which opens its pop-up. */
    @Test
    public void conditionCellTakesTheTap() {
        // Empty key_id and key_title are enough to open the select screen; rb_picker_title_2 is
        // then the tab whose conditions include the price one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockPickerSelectActivity.class).putExtra("key_id", "").putExtra("key_title", "");
        StockPickerSelectActivity select = Robolectric.buildActivity(StockPickerSelectActivity.class, intent).setup().get();
        View root = select.getWindow().getDecorView();
        root.findViewById(R.id.rb_picker_title_2).performClick();
        ArrayList<View> titles = new ArrayList<>();
        // findViewsWithText appends on every retry, so titles can hold duplicates; the wait only
        // needs one shown view with the picker_title id.
        await(() -> {
            root.findViewsWithText(titles, "价格", View.FIND_VIEWS_WITH_TEXT);
            return titles.stream().anyMatch(t -> t.getId() == R.id.picker_title && t.isShown());
        });
        View title = titles.stream().filter(t -> t.getId() == R.id.picker_title && t.isShown()).findFirst().get();
        // only this tab's grid shows: each delegate's grid stands in the container that its tab shows or hides
        assertEquals(1, shown(root, R.id.recycler_view));
        View cell = (View) title.getParent();
        assertEquals(R.id.picker_container, cell.getId());
        // The cell must be at least as large as its title, and the title must be laid out with a
        // real height, so that a tap on the title lands inside the cell.
        assertTrue(cell.getWidth() >= title.getWidth() && cell.getHeight() >= title.getHeight() && title.getHeight() > 0);
        ViewGroup decor = (ViewGroup) root;
        // The pop-up is expected as a new last child of the decor view; the child count from
        // before the tap tells when it has arrived.
        int before = decor.getChildCount();
        cell.performClick();
        await(() -> decor.getChildCount() > before);
        View popup = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(popup instanceof BasePopupView);
        assertEquals("确定", ((TextView) popup.findViewById(R.id.tv_submit)).getText().toString());

        // the technical tab's period buttons switch its lists
        root.findViewById(R.id.rb_picker_title_4).performClick();
        // The day list starts shown. The week button is looked up under the lists' parent because
        // rb_picker_title_2 also names the tab button higher up on the screen.
        View dayList = root.findViewById(R.id.day_recycler_view), weekList = root.findViewById(R.id.week_recycler_view);
        assertTrue(dayList.isShown() && !weekList.isShown());
        ((View) weekList.getParent()).findViewById(R.id.rb_picker_title_2).performClick();
        assertTrue(weekList.isShown() && !dayList.isShown());
    }

    @Test
    public void countResultsAndSavedConditions() {
        StockPickerModel model = new StockPickerModel();
        // An empty detail bean sets no condition, so its total is the upper bound that the TOTVAL
        // count must stay strictly below.
        model.getSelectData(new StockPickerDetailBean());
        await(() -> model.getSelectResult().getValue() != null);
        int everyHkUs = model.getSelectResult().getValue().getTotalNum();
        // Cleared so that the next await sees the second answer and not the first.
        model.getSelectResult().setValue(null);
        model.getSelectData(bigHk());
        await(() -> model.getSelectResult().getValue() != null);
        int big = model.getSelectResult().getValue().getTotalNum();
        assertTrue(big > 0 && big < everyHkUs);

        StockPickResultListViewModel results = new StockPickResultListViewModel();
        results.setupDetail(bigHk());
        // Asks for page 1 of the results; the total LiveData is set once that page is back.
        results.onPageRequested(1);
        await(() -> results.getTotalNumLiveData().getValue() != null);
        assertEquals(big, (int) results.getTotalNumLiveData().getValue());
        List<StockChooseInfo> rows = results.getStockInfos();
        // All matches come back in this one page, so the row count equals the total.
        assertEquals(big, rows.size());
        // Checks that change is in descending order: each row's updown is no greater than the one
        // before, as in 3.2, 1.1, -0.5.
        for (int i = 1; i < rows.size(); i++) assertTrue(rows.get(i - 1).getUpdown() >= rows.get(i).getUpdown());
        assertEquals("HKSE", rows.get(0).getMarket());
        assertTrue(rows.get(0).getTotval() >= 1e11);

        // the results screen: the rows in its state switcher, the header's price column beside the count
        Intent shown = new Intent(RuntimeEnvironment.getApplication(), StockPickResultListActivity.class).putExtra("key_detail", bigHk());
        ActivityController<StockPickResultListActivity> resultScreen = Robolectric.buildActivity(StockPickResultListActivity.class, shown).setup();
        RecyclerView rv = resultScreen.get().findViewById(R.id.rv);
        await(() -> rv.getChildCount() > 0 && rv.getChildAt(0).getHeight() > 0);
        assertTrue(rv.getChildCount() > 0);
        assertEquals(R.id.pc, ((View) rv.getParent()).getId());
        View count = resultScreen.get().findViewById(R.id.tv_total_count), price = resultScreen.get().findViewById(R.id.tv_price_sort);
        // The price header sits to the right of the count on the same line: equal getTop, larger
        // getLeft.
        assertTrue(rv.isShown() && price.getLeft() > count.getLeft() && price.getTop() == count.getTop());
        resultScreen.pause().stop().destroy();

        // saved conditions belong to the signed-in user
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.mt.trader.app");
        // Parses the stub back end's sign-in answer for this number into a User and stores it, so
        // the saved-condition calls below run as that user.
        UserManager.getInstance().saveUser(new Gson().fromJson(Users.signInAs("13900139000"), User.class), false);
        // the condition as the select page writes it: fastjson, in @JSONField's names
        StockPickerCustom custom = new StockPickerCustom();
        // Two BASEBeans carrying only their remarks: the MG condition's goes into RANGE, and the
        // price one, with range 200-400, goes into BASE. The picker screen later shows them as
        // 股票类型:美股 and 价格:200-400.
        StockPickerCustom.BASEBean us = new StockPickerCustom.BASEBean(), lastPrice = new StockPickerCustom.BASEBean();
        us.setRemark(StockPickerCondition.MG.getRemark());
        lastPrice.setRemark(StockPickerCondition.LASTPRICE.getRemark());
        lastPrice.setFillStringValue("200-400");
        custom.getRANGE().add(us);
        custom.getBASE().add(lastPrice);
        // Serialised with fastjson's null-writing feature mask and quoted field names; the same
        // string is passed unchanged to the rename later.
        String condition = JSON.toJSONString(custom, SerializerFeature.WRITE_MAP_NULL_FEATURES, SerializerFeature.QuoteFieldNames);
        model.addStockPicker("大市值港股", condition);
        // Waits until the list holds one entry; its spId is the key that the rename and the delete
        // use.
        List<PickerDataBean> list = savedWhen(model, now -> now.size() == 1);
        assertEquals(1, list.size());
        assertEquals("大市值港股", list.get(0).getRemark());
        String id = list.get(0).getSpId();

        // the picker screen binds the saved condition's row
        ActivityController<StockPickerActivity> screen = Robolectric.buildActivity(StockPickerActivity.class).setup();
        RecyclerView saved = screen.get().findViewById(R.id.recycler_view);
        // Waits until the first row is bound and laid out, with a height above zero, before its
        // text views are read.
        await(() -> saved.getChildCount() > 0 && saved.getChildAt(0).getHeight() > 0);
        assertEquals("大市值港股", ((TextView) saved.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("股票类型:美股", ((TextView) saved.getChildAt(0).findViewById(R.id.tv_range_name)).getText().toString());
        assertEquals("价格:200-400", ((TextView) saved.getChildAt(0).findViewById(R.id.tv_quote_name)).getText().toString());
        screen.pause().stop().destroy();

        model.editStockPicker(id, "港股龙头", condition);
        // Passing the same condition string changes only the remark, and the wait ends once the
        // first entry carries the new name.
        assertEquals("港股龙头", savedWhen(model, now -> "港股龙头".equals(now.get(0).getRemark())).get(0).getRemark());
        model.deleteStockPicker(id);
        // Deletes the only saved condition, then waits until the list comes back empty.
        assertTrue(savedWhen(model, List::isEmpty).isEmpty());
    }
}
