package com.mt.trader.app.module.news;

import static com.mt.trader.app.run.BackendAnswers.await;
import static com.mt.trader.app.run.BackendAnswers.awaitWithClockStill;
import static com.mt.trader.app.run.BackendAnswers.recording;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.mt.trader.app.R;
import com.mt.trader.app.module.headline.publisher.ColumnHomePageActivity;
import com.mt.trader.app.module.headline.publisher.PublisherHomeActivity;
import com.mt.trader.app.module.headline.publisher.PublisherMomentFragment;
import com.mt.trader.app.module.headline.publisher.model.RecommendItem;
import com.mt.trader.app.module.headline.detail.VideoDetailActivity;
import com.mt.trader.app.module.headline.detail.PublisherActivity;
import com.mt.trader.app.module.headline.detail.adapter.PublisherDynamicAdapter;
import com.mt.trader.app.module.headline.detail.presenter.VideoCommentPresenter;
import com.mt.trader.app.module.headline.detail.view.VideoCommentView;
import com.mt.trader.app.module.headline.recommend.recommendlist.NewRecommendListAdapter;
import com.mt.trader.app.module.headline.recommend.recommendlist.RecommendListPresenter;
import com.mt.trader.app.module.headline.recommend.recommendlist.RecommendListView;
import com.mt.trader.app.module.banner.BannerVM;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.home.HomeFragment;
import com.mt.trader.app.module.home.circle.HomeRefreshEvent;
import com.mt.trader.app.module.home.HomePageViewModel;
import com.mt.trader.app.module.home.QuickEntry;
import com.mt.trader.app.module.home.QuickEntryViewModel;
import com.mt.trader.app.module.home.SpecialColumnFragment;
import com.mt.trader.app.module.home.StrikeHk.StrikeHkStockActivity;
import com.mt.trader.app.module.home.StrikeHk.StrikeHsStockListFragment;
import com.mt.trader.app.module.home.adapter.StrikeHsListAdapter;
import com.mt.trader.app.module.home.htcard.HTNewsVM;
import com.mt.trader.app.module.model.NewStockModel;
import com.mt.trader.app.module.research.ResearchReportModel;
import com.mt.trader.app.module.research.ResearchReportPresenter;
import com.mt.trader.app.module.research.ResearchReportView;
import com.mt.trader.app.module.home.master.MasterListActivity;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.newlive.teacher.TeacherVideoLiveAdapter;
import com.mt.trader.app.module.setctor.SectorDetailPresenter;
import com.mt.trader.app.module.setctor.SectorMainActivity;
import com.nortevio.stock.chart.view.AvgChartView;
import com.mt.trader.app.module.topic.HotTopicListActivity;
import com.mt.trader.app.module.topic.TopicDetailActivity;
import com.mt.trader.app.module.webview.WebViewActivity;
import com.mt.trader.app.module.webview.data.WebViewData;
import com.lorneza.data.Stock;
import com.nortevio.ngt.player.YtxPlayerManager;
import com.nortevio.quotedata.SubscribeThread;
import com.sina.ggt.httpprovider.data.BannerData;
import com.sina.ggt.httpprovider.data.course.ColumnDetailInfo;
import com.sina.ggt.httpprovider.data.ElementStock;
import com.sina.ggt.httpprovider.data.MasterListBean;
import com.sina.ggt.httpprovider.data.SectorDetail;
import com.sina.ggt.httpprovider.data.TeacherLiveList;
import com.sina.ggt.httpprovider.data.MasterTeacherRankListBean;
import com.sina.ggt.httpprovider.data.PublisherCourseData;
import com.sina.ggt.httpprovider.data.RecommendAuthor;
import com.sina.ggt.httpprovider.data.RecommendInfo;
import com.sina.ggt.httpprovider.data.ResearchReport;
import com.sina.ggt.httpprovider.data.User;
import com.sina.ggt.httpprovider.data.VideoDetailCommentInfo;
import com.sina.ggt.httpprovider.data.VideoDetailLikeInfo;
import com.soltetec.userprovider.account.AccountHelper;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.mt.trader.app.module.news.financialnews.realtimenews.RealTimeFragment;
import com.mt.trader.app.support.widget.RefreshLoadMoreRecyclerView;
import com.sina.ggt.httpprovider.data.HeadlineRealTimeTag;
import com.mt.trader.app.run.StartProgram;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.NewStockNews;
import com.sina.ggt.httpprovider.data.RequestColCode;
import com.sina.ggt.httpprovider.data.StockNews;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Collections;
import java.util.List;

import androidx.fragment.app.Fragment;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import stub.backend.BackendRunner;
import stub.backend.Users;

/**
 * The find tab against the back end: its icons and banner; its activity image; a channel added in the tab editor; a
 * column's rows, newest first, the article a row opens, and an empty next page; the 港股 and 专栏 tabs (a tag kept when
 * its list is made again), and a column's home page; the 7X24 sub-tabs and the pull-down's reload; paging by the cursor, an HT card's too; the masters' lists, a
 * subscription and the master room entry it opens; a publisher's page with its rooms and dynamics, a follow, its push
 * toggle and an unfollow, its 视频 tab's rows and a video played there, and the older page's paid courses; a dynamics
 * row's author; a teacher's room row with two periods, then one; a sector's detail; the hot topics; a topic's list and a video's
 * like and unlike; a topic's page and a video played there; a video's detail screen; a video's comments by page, one
 * sent and liked; the research reports by page; strike HK's newest pick, its lists and a row held through a refresh.
 */
@RunWith(BackendRunner.class)
@Config(application = SignedInApp.class)
public class FindNewsTest {

    @Before
    public void actAsDevice() {
        StartProgram.actAsDevice();
    }

    @SuppressWarnings("unchecked")
    private static List<StockNews> rows(FragmentActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view_home_base_news);
        return list == null || list.getAdapter() == null ? Collections.emptyList()
                : ((BaseQuickAdapter<StockNews, ?>) list.getAdapter()).getData();
    }

    /** True when the view stands inside the view of the id (a list inside the ProgressContent that switches it). */
    public static boolean within(View view, int id) {
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) if (((View) p).getId() == id) return true;
        return false;
    }

    /** The find tab's icons, in order, and its banner: the current, shown, public activities only. */
    @Test
    public void theFindTabsIconsAndBannerAreTheShownOnesInOrder() {
        HomePageViewModel home = new HomePageViewModel();
        home.loadHomeIcons();
        BannerVM banner = new BannerVM();
        banner.setBannerParams("xggsy", "home_banner");
        banner.refresh();
        await(() -> home.getIconsData().getValue() != null && banner.getBanners().getValue() != null);
        List<String> icons = new ArrayList<>();
        for (QuickEntry icon : home.getIconsData().getValue()) icons.add(icon.getText());
        assertEquals(Arrays.asList("牛人榜", "打港股", "新股资讯", "互联网平台", "视频直播"), icons);
        List<String> banners = new ArrayList<>();
        for (BannerData item : banner.getBanners().getValue()) banners.add(item.title);
        assertEquals("by sort, descending, as the app asks", Arrays.asList("新股日历", "美股实时行情免费领"), banners);
    }

    /** The find tab (MainActivity's tab 3) in an activity of its own. */
    private static FragmentActivity findTab() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        return activity;
    }

    /** The find tab's activity image: the image the back end names for its place, and a tap opens its link. */
    @Test
    public void theFindTabsActivityImageIsTheBackEndsAndOpensItsLink() throws ReflectiveOperationException {
        FragmentActivity activity = findTab();
        ImageView image = activity.findViewById(R.id.iv_new_mask);
        await(() -> image.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.view_divider).getVisibility());
        Object request = new DrawableImageViewTarget(image).getRequest();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals("https://upload.media.example/activity/find-guide.png?w=686&h=150&c=3A8DDE", model.get(request));

        image.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://activity.broker.example/find-guide",
                ((WebViewData) opened.getParcelableExtra("web_data")).getUrl());
    }

    /** The tab editor: a channel added from the others and saved is the last find tab, now and at the next start. */
    @Test
    public void aChannelAddedInTheTabEditorBecomesTheLastFindTab() {
        FragmentActivity activity = findTab();
        TabLayout tabs = activity.findViewById(R.id.new_home_tab_layout);
        await(() -> tabs.getTabCount() == 8);
        activity.findViewById(R.id.iv_edit).performClick();
        RecyclerView others = activity.findViewById(R.id.moreChannelLv);
        await(() -> others.findViewHolderForAdapterPosition(0) != null);
        assertEquals("市场", ((BaseQuickAdapter<?, ?>) others.getAdapter()).getData().get(0));
        others.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> others.getAdapter().getItemCount() == 3);
        activity.findViewById(R.id.tv_complete).performClick();
        await(() -> tabs.getTabCount() == 9);
        assertEquals("市场", tabs.getTabAt(8).getText().toString());
        List<String> saved = new HomePageViewModel().loadSavedTitles();
        assertEquals(9, saved.size());
        assertEquals("市场", saved.get(8));
    }

    @Test
    public void theHeadlinesColumnShowsItsNewsNewestFirst() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the find tab's pager makes the same fragment for its 要闻 tab
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ColumnNewsFragment.Factory.newInstance("ztcj_50", "", false)).commitNow();
        await(() -> !rows(activity).isEmpty());
        List<StockNews> rows = rows(activity);
        assertEquals(9, rows.size());
        assertEquals("港股三大指数集体高开，恒生科技指数涨超1%", rows.get(0).title);
        assertEquals("z1001", rows.get(0).newsId);
        for (int i = 1; i < rows.size(); i++) assertTrue(rows.get(i - 1).sortTimestamp > rows.get(i).sortTimestamp);

        // a tap opens the article's page for its newsId
        RecyclerView list = activity.findViewById(R.id.recycler_view_home_base_news);
        assertEquals(R.id.progress_home_base_news, ((View) list.getParent()).getId());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title);
        assertTrue("a row's title is a line of text, in the row's tap area", title.getHeight() > 20 && within(title, R.id.news_container));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.news_container).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        String url = ((WebViewData) opened.getParcelableExtra("web_data")).getUrl();
        assertTrue(url, url.contains("newsId=z1001") && url.contains("userToken="));
    }

    /** A column's next page that comes back empty adds no rows and leaves those shown in view, not the empty hint. */
    @Test
    public void aColumnsEmptyNextPageKeepsItsRowsShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ColumnNewsFragment column = ColumnNewsFragment.Factory.newInstance("ztcj_50", "", false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, column).commitNow();
        View list = activity.findViewById(R.id.recycler_view_home_base_news);
        await(() -> !rows(activity).isEmpty() && list.getVisibility() == View.VISIBLE);
        // the next page as the list's paging hands it on (ListViewModel.onDataReceived): no rows, to add
        column.getViewModel().getResults().setValue(new kotlin.Pair<>(Collections.<StockNews>emptyList(), true));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(9, rows(activity).size());
    }

    /** The 港股 tab's news (its own call and mapping), newest first, with their sources. */
    @Test
    public void theHkTabShowsItsNewsNewestFirstWithTheirSources() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ColumnNewsFragment.Factory.newInstance("hk.stock", "", false)).commitNow();
        await(() -> !rows(activity).isEmpty());
        List<StockNews> rows = rows(activity);
        assertEquals(4, rows.size());
        assertEquals("港股速递", rows.get(0).source);
        assertEquals("财经日报", rows.get(1).source);
        for (int i = 1; i < rows.size(); i++) assertTrue(rows.get(i - 1).sortTimestamp > rows.get(i).sortTimestamp);
    }

    /** The 专栏 tab: its tags, and the first tag's articles, newest first. */
    @Test
    public void theColumnsTabShowsItsTagsAndTheFirstTagsArticles() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SpecialColumnFragment special = new SpecialColumnFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, special).commitNow();
        special.setUserVisibleHint(true);
        await(() -> !rows(activity).isEmpty());
        TabLayout tags = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tags.getTabCount());
        assertEquals("港股观察", tags.getTabAt(0).getText().toString());
        List<StockNews> rows = rows(activity);
        assertEquals(Arrays.asList("s6001", "s6002"), Arrays.asList(rows.get(0).newsId, rows.get(1).newsId));

        // the second tag's articles, still its own after the list's view is made again and pulled down
        tags.getTabAt(1).select();
        await(() -> !rows(activity).isEmpty() && "s6003".equals(rows(activity).get(0).newsId));
        Fragment news = special.getChildFragmentManager().findFragmentById(R.id.home_first_page_news_container);
        special.getChildFragmentManager().beginTransaction().detach(news).commitNow();
        special.getChildFragmentManager().beginTransaction().attach(news).commitNow();
        List<StockNews> shown = rows(activity);
        EventBus.getDefault().post(new HomeRefreshEvent());
        await(() -> rows(activity) != shown && !rows(activity).isEmpty());
        assertEquals("s6003", rows(activity).get(0).newsId);
    }

    /** A column's home page: its articles, newest first. */
    @Test
    @SuppressWarnings("unchecked")
    public void aColumnsHomePageShowsItsArticles() {
        ColumnHomePageActivity page = Robolectric.buildActivity(ColumnHomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ColumnHomePageActivity.class).putExtra("columnCode", "xgg.zl.gsgc"))
                .setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        await(() -> list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<String> ids = new ArrayList<>();
        for (StockNews news : ((BaseQuickAdapter<StockNews, ?>) list.getAdapter()).getData()) ids.add(news.newsId);
        assertEquals(Arrays.asList("s6001", "s6002"), ids);
    }

    @Test
    public void theFlashNewsTabShowsItsSubTabsAndEachOnesNews() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RealTimeFragment fragment = RealTimeFragment.newInstance(false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        RefreshLoadMoreRecyclerView list = activity.findViewById(R.id.rlmrv);
        await(() -> list.getAdapter().getNewsCount() > 0);
        assertEquals(3, list.getTagAdapter().getItemCount());
        assertEquals(5, list.getAdapter().getNewsCount());

        // the find tab's pull-down (its refresh event) reloads the list from its newest, back at its top
        LinearLayoutManager rows = (LinearLayoutManager) list.getRecyclerView().getLayoutManager();
        list.getRecyclerView().scrollToPosition(5);
        await(() -> rows.findFirstVisibleItemPosition() > 0);
        assertTrue(rows.findFirstVisibleItemPosition() > 0);
        EventBus.getDefault().post(new HomeRefreshEvent());
        await(() -> rows.findFirstVisibleItemPosition() == 0);
        assertEquals(0, rows.findFirstVisibleItemPosition());
        assertEquals(5, list.getAdapter().getNewsCount());

        HeadlineRealTimeTag hk = new HeadlineRealTimeTag();
        hk.tag = "ztcj_7x24_2";
        hk.name = "港股";
        fragment.onTagClick(hk);
        await(() -> list.getAdapter().getNewsCount() == 2);
        assertEquals(2, list.getAdapter().getNewsCount());
    }

    @Test
    public void pagesFollowTheLastItemsSortTimestamp() {
        List<String> seen = new ArrayList<>();
        long cursor = 0;
        for (int page = 0; page < 5; page++) {
            List<NewStockNews> items = HttpApiFactory.getNewStockApi()
                    .getZTNewsList(new RequestColCode(Collections.singletonList("ztcj_50"), cursor, 4))
                    .toBlocking().first().data.getData();
            if (items.isEmpty()) break;
            for (NewStockNews item : items) seen.add(item.getNewsId());
            cursor = items.get(items.size() - 1).getSortTimestamp();
        }
        assertEquals(java.util.Arrays.asList("z1001", "z1002", "z1003", "z1004", "z1005", "z1006", "z1007", "z1008", "z1009"), seen);
    }

    /** An HT card's news (its topic's column, 21 rows): the next page goes on after the last row of the first. */
    @Test
    public void anHtCardsNextPageFollowsItsFirst() {
        HTNewsVM vm = new HTNewsVM();
        vm.init("htz.ai", ""); // as HTNewsFragment does with the card's topic code
        List<List<StockNews>> pages = new ArrayList<>();
        vm.getResults().observeForever(page -> pages.add(page.getFirst()));
        vm.finishLoading(false);
        await(() -> pages.size() == 1);
        assertEquals(20, pages.get(0).size());
        assertEquals("t7001", pages.get(0).get(0).newsId);
        vm.finishLoading(true);
        await(() -> pages.size() == 2);
        List<String> next = new ArrayList<>();
        for (StockNews news : pages.get(1)) next.add(news.newsId);
        assertEquals(Collections.singletonList("t7119"), next);
    }

    /** The masters' lists, a subscription that both lists and the master entry read back, and its end. */
    @Test
    public void aSubscribedMastersRoomIsWhatTheMasterEntryOpens() {
        UserManager.getInstance().saveUser(new Gson().fromJson(Users.signInAs("13800138000"), User.class), true);
        MasterListActivity.MasterModel model = new MasterListActivity.MasterModel();
        model.loadData();
        await(() -> model.getMasterListLiveData().getValue() != null && model.getRankListLiveData().getValue() != null);
        List<MasterTeacherRankListBean> rank = model.getRankListLiveData().getValue();
        for (int i = 1; i < rank.size(); i++) {
            assertTrue("highest profit first", Double.parseDouble(rank.get(i - 1).getProfit().replace("%", ""))
                    >= Double.parseDouble(rank.get(i).getProfit().replace("%", "")));
        }
        MasterListBean first = model.getMasterListLiveData().getValue().get(0);
        assertFalse(first.isSubStatus());

        model.subscribeMaster(first.getTeachId());
        await(() -> model.getMasterListLiveData().getValue().get(0).isSubStatus());
        assertTrue(model.getMasterListLiveData().getValue().get(0).isSubStatus());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new QuickEntryViewModel().loadMasterSubscriptions(activity);
        Intent[] room = new Intent[1];
        await(() -> (room[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(WebViewActivity.class.getName(), room[0].getComponent().getClassName());
        String url = ((WebViewData) room[0].getParcelableExtra("web_data")).getUrl();
        assertTrue(url, url.contains("r=" + first.getRoomId().get(0)) && url.contains("teacherId=" + first.getTeachId()));

        model.unsubscribeMaster(first.getTeachId());
        await(() -> !model.getMasterListLiveData().getValue().get(0).isSubStatus());
        assertFalse(model.getMasterListLiveData().getValue().get(0).isSubStatus());
    }

    /** The publisher T1001 as the back end now tells the signed-in user. */
    private static RecommendAuthor author() {
        return HttpApiFactory.getNewStockApi().getPublisherDetail("T1001", UserManager.getInstance().getToken(), "300")
                .toBlocking().first().data;
    }

    /** The publisher page's moment list of the given type, in the 文章 tab or the page itself. */
    private static RecyclerView momentList(FragmentActivity page, String type) {
        List<Fragment> fragments = new ArrayList<>(page.getSupportFragmentManager().getFragments());
        for (Fragment tab : page.getSupportFragmentManager().getFragments()) fragments.addAll(tab.getChildFragmentManager().getFragments());
        for (Fragment fragment : fragments) {
            if (fragment instanceof PublisherMomentFragment && type.equals(fragment.requireArguments().getString("type"))
                    && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<RecommendItem> moments(FragmentActivity page, String type) {
        RecyclerView list = momentList(page, type);
        return list == null ? Collections.emptyList() : ((BaseQuickAdapter<RecommendItem, ?>) list.getAdapter()).getData();
    }

    /** A publisher's page: following counts a fan and shows the push switch, which turns push off again; unfollowing ends both. */
    @Test
    public void aPublishersPageFollowsTurnsPushOffAndUnfollows() {
        UserManager.getInstance().saveUser(new Gson().fromJson(Users.signInAs("13800138000"), User.class), true);
        PublisherHomeActivity activity = Robolectric.buildActivity(PublisherHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublisherHomeActivity.class).putExtra("author_id", "T1001"))
                .setup().get();
        TextView focus = activity.findViewById(R.id.tv_focus);
        TextView fans = activity.findViewById(R.id.tv_fans_count);
        // the follow button answers once the page has its tabs (after the publisher's rooms)
        await(() -> fans.getText().toString().endsWith("粉丝") && focus.hasOnClickListeners());
        assertEquals("+ 关注", focus.getText().toString());
        // its rooms: the header names the first the back end gives, the 直播 tab its video rooms in order
        await(() -> ((TextView) activity.findViewById(R.id.tv_live_column)).getText().length() > 0);
        assertEquals("港股早盘直播", ((TextView) activity.findViewById(R.id.tv_live_column)).getText().toString());
        TabLayout videoRooms = activity.findViewById(R.id.tab_layout_video);
        await(() -> videoRooms.getTabCount() == 2);
        assertEquals(Arrays.asList("港股早盘直播", "收评夜话"), Arrays.asList(
                ((TextView) videoRooms.getTabAt(0).getCustomView().findViewById(R.id.tv_title)).getText().toString(),
                ((TextView) videoRooms.getTabAt(1).getCustomView().findViewById(R.id.tv_title)).getText().toString()));
        assertNull("a room's tab holds its head and name only", videoRooms.getTabAt(0).getCustomView().findViewById(R.id.multi_pc));
        assertTrue(within(videoRooms, R.id.refresh_layout) && within(videoRooms, R.id.multi_pc));
        // its dynamics: the 文章 tab lists the publisher's articles and videos, newest first
        List<String> dynamics = new ArrayList<>();
        await(() -> !moments(activity, "4").isEmpty());
        for (RecommendItem item : moments(activity, "4")) dynamics.add(item.getRecommendInfo().newsId);
        assertEquals(Arrays.asList("s6001", "t7002", "s6002", "t7004"), dynamics);
        assertTrue(within(momentList(activity, "4"), R.id.refresh_layout) && within(momentList(activity, "4"), R.id.progress_content));
        View pager = activity.findViewById(R.id.vp_publisher);
        assertTrue("the dynamics' pager fills the page under its tabs", within(pager, R.id.progressContent) && pager.getHeight() > 400);
        long fansBefore = author().concernCount;

        focus.performClick();
        await(() -> "已关注".equals(focus.getText().toString()));
        assertEquals("已关注", focus.getText().toString());
        assertEquals(fansBefore + 1, author().concernCount);
        View push = activity.findViewById(R.id.iv_push_switch);
        assertEquals(View.VISIBLE, push.getVisibility());
        push.performClick();
        await(() -> author().isPushMessage == 0);
        assertEquals("following turned push on, the switch turns it off", 0, author().isPushMessage);

        focus.performClick();
        await(() -> "+ 关注".equals(focus.getText().toString()));
        assertEquals(fansBefore, author().concernCount);
        assertEquals(View.GONE, push.getVisibility());
    }

    /** A publisher's 视频 tab: its video rows, newest first, bind; a row's title opens its detail; its play plays the URL the back end names. */
    @Test
    public void aPublishersVideoTabPlaysAVideo() {
        PublisherHomeActivity activity = Robolectric.buildActivity(PublisherHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublisherHomeActivity.class).putExtra("author_id", "T1001"))
                .setup().get();
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.vp_publisher);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        assertEquals("视频", pager.getAdapter().getPageTitle(1).toString());
        pager.setCurrentItem(1);
        await(() -> !moments(activity, "6").isEmpty());
        List<String> videos = new ArrayList<>();
        for (RecommendItem item : moments(activity, "6")) videos.add(item.getRecommendInfo().newsId);
        assertEquals(Arrays.asList("t7002", "t7004"), videos);
        RecyclerView list = momentList(activity, "6");
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        View video = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("三分钟看懂AI服务器产业链", ((TextView) video.findViewById(R.id.tv_video_title)).getText().toString());
        // its title opens the video's detail with the row's video, which the detail plays
        video.findViewById(R.id.tv_video_title).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("t7002", ((RecommendInfo) detail.getParcelableExtra("news_info")).newsId);
        video.findViewById(R.id.btn_play_pause).performClick();
        video.findViewById(R.id.tv_action).performClick(); // on mobile data: play all the same
        await(() -> moments(activity, "6").get(0).getRecommendInfo().isLoadedVideoUrl);
        assertEquals("https://upload.media.example/video/t7002.m3u8",
                YtxPlayerManager.getInstance(activity).getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        YtxPlayerManager.getInstance(activity).release();
    }

    /** The older publisher page: the publisher's paid courses (a free one is left out). */
    @Test
    @SuppressWarnings("unchecked")
    public void aPublishersOlderPageShowsThePaidCourses() {
        PublisherActivity page = Robolectric.buildActivity(PublisherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublisherActivity.class).putExtra(PublisherActivity.INTENT_AUTHOR, "T1001"))
                .setup().get();
        RecyclerView courses = page.findViewById(R.id.rv_course);
        await(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() > 0);
        List<String> names = new ArrayList<>();
        for (PublisherCourseData course : ((BaseQuickAdapter<PublisherCourseData, ?>) courses.getAdapter()).getData()) names.add(course.getName());
        assertEquals(Arrays.asList("港股估值十讲", "科技股财报速读"), names);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_course_title).getVisibility());
        // the dynamics' pager stands in the container that the code sizes, inside the ProgressContent that switches it
        assertEquals(R.id.vpcv_publisher, ((View) page.findViewById(R.id.viewPager).getParent()).getId());
        assertTrue(within(page.findViewById(R.id.viewPager), R.id.pc_dynamic));
    }

    /** A publisher's dynamics row (PublisherDynamicAdapter): the article's title, and under it its author's name. */
    @Test
    @SuppressWarnings("unchecked")
    public void aPublishersDynamicsRowNamesItsAuthor() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecommendInfo article = new RecommendInfo();
        article.title = "港股早盘：科技股领涨";
        article.author = new RecommendAuthor();
        article.author.realName = "王立新";
        PublisherDynamicAdapter adapter = new PublisherDynamicAdapter();
        adapter.setNewData(Collections.singletonList(article));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        assertEquals("港股早盘：科技股领涨", ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("王立新", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
    }

    /** A teacher's video rooms (TeacherVideoLiveAdapter): a row that showed a room with no periods, bound again to a room with two, shows both and no placeholder; then to a room with one, its placeholder opens nothing, and to the room with none again, nothing opens a room. */
    @Test
    public void aTeachersRoomRowWithTwoPeriodsShowsNoPlaceholder() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TeacherLiveList.VideoRoomListBean none = new TeacherLiveList.VideoRoomListBean();
        none.setRoomName("收评夜话");
        TeacherLiveList.VideoRoomListBean.PeriodListBean morning = new TeacherLiveList.VideoRoomListBean.PeriodListBean();
        morning.setPeriodName("早盘第一讲");
        TeacherLiveList.VideoRoomListBean.PeriodListBean noon = new TeacherLiveList.VideoRoomListBean.PeriodListBean();
        noon.setPeriodName("午盘第二讲");
        TeacherLiveList.VideoRoomListBean two = new TeacherLiveList.VideoRoomListBean();
        two.setRoomName("港股早盘直播");
        two.setPeriodList(Arrays.asList(morning, noon));
        TeacherLiveList.VideoRoomListBean one = new TeacherLiveList.VideoRoomListBean();
        one.setRoomName("收评夜话");
        one.setPeriodList(Collections.singletonList(morning));
        TeacherVideoLiveAdapter adapter = new TeacherVideoLiveAdapter();
        adapter.setNewData(Arrays.asList(none, two, one));
        BaseViewHolder row = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.getView(R.id.default_container).getVisibility());
        // the list scrolls on and the row is used again for the next room
        adapter.bindViewHolder(row, 1);
        assertEquals(View.GONE, row.getView(R.id.default_container).getVisibility());
        assertEquals("早盘第一讲", ((TextView) row.getView(R.id.left_live_text)).getText().toString());
        assertEquals("午盘第二讲", ((TextView) row.getView(R.id.right_live_text)).getText().toString());
        // used again for a room with one period: its right side is a placeholder that opens no room
        adapter.bindViewHolder(row, 2);
        assertFalse(row.getView(R.id.right_container).hasOnClickListeners());
        // used again for the room with no periods: neither side opens a room
        adapter.bindViewHolder(row, 0);
        assertFalse(row.getView(R.id.left_container).hasOnClickListeners());
    }

    /**
     * A sector's detail: its members by change, highest first, counted as rising, falling and flat; its screen shows the
     * counts, its chart the plate's minutes from the quote socket (the program's start connects it), and the members'
     * list, in the scrolled part and as tall as it, shows the first member under the sort header.
     */
    @Test
    @Config(application = NBApplication.class)
    public void aSectorsMembersByChangeAndItsRiseAndFallCounts() {
        SectorDetail[] shown = new SectorDetail[1];
        SectorDetailPresenter presenter = new SectorDetailPresenter(detail -> shown[0] = detail);
        presenter.loadSectorDetail("HKHOT001");
        await(() -> shown[0] != null);
        presenter.onPause();
        List<ElementStock> members = shown[0].getElementStocks();
        assertTrue(members.size() > 1);
        int rise = 0;
        int fall = 0;
        for (int i = 0; i < members.size(); i++) {
            double change = Double.parseDouble(members.get(i).getUp_down_val().replace("%", ""));
            if (change > 0) rise++;
            if (change < 0) fall++;
            if (i > 0) assertTrue(Double.parseDouble(members.get(i - 1).getUp_down_val().replace("%", "")) >= change);
        }
        assertEquals(rise, shown[0].getRise());
        assertEquals(fall, shown[0].getFall());
        assertEquals(members.size() - rise - fall, shown[0].getFlat());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SectorMainActivity.class).putExtra("sectorId", "HKHOT001");
        SectorMainActivity screen = Robolectric.buildActivity(SectorMainActivity.class, intent).setup().visible().get();
        View scroll = screen.findViewById(R.id.scroll_view), list = screen.findViewById(R.id.ll_stock_container);
        ArrayList<View> first = new ArrayList<>();
        await(() -> {
            screen.getWindow().getDecorView().findViewsWithText(first, members.get(0).getStock_name(), View.FIND_VIEWS_WITH_TEXT);
            AvgChartView<?> chart = screen.findViewById(R.id.avg_chart);
            return first.stream().anyMatch(View::isShown) && list.getHeight() == scroll.getHeight()
                    && chart != null && chart.getData() != null && chart.getData().getEntryCount() > 0;
        });
        assertEquals("涨" + rise, ((TextView) screen.findViewById(R.id.tv_up)).getText().toString());
        assertTrue(first.stream().anyMatch(View::isShown) && scroll.getHeight() > 0);
        assertEquals(scroll.getHeight(), list.getHeight());
        assertEquals(list, screen.findViewById(R.id.view_pager).getParent());
        assertTrue(((AvgChartView<?>) screen.findViewById(R.id.avg_chart)).getData().getEntryCount() > 0);
        // the members' sort header (成分股, 最新价, ...) stands over their rows
        ArrayList<View> head = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(head, "成分股", View.FIND_VIEWS_WITH_TEXT);
        View header = head.stream().filter(v -> v.getId() == R.id.tv_name && v.isShown()).findFirst().get();
        View row = first.stream().filter(View::isShown).findFirst().get();
        int[] h = new int[2], r = new int[2];
        header.getLocationOnScreen(h);
        row.getLocationOnScreen(r);
        assertTrue(h[1] + header.getHeight() <= r[1]);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> shown(Map<String, Object[]> calls, String method) {
        await(() -> calls.containsKey(method));
        return (List<T>) calls.remove(method)[0];
    }

    /** The hot topics: the subject's introduction and its topics (other categories left out). */
    @Test
    public void hotTopicsListTheSubjectsTopics() {
        HotTopicListActivity page = Robolectric.buildActivity(HotTopicListActivity.class).setup().get();
        // six blank rows stand in the list until the answer replaces them
        await(() -> !page.getTopicAdapter().getData().isEmpty() && page.getTopicAdapter().getData().get(0).getCode() != null);
        List<String> topics = new ArrayList<>();
        for (ColumnDetailInfo topic : page.getTopicAdapter().getData()) topics.add(topic.getCode());
        assertEquals(Arrays.asList("htz.ai", "htz.xny"), topics);
        assertEquals(R.id.progress_content, ((View) page.findViewById(R.id.rv_topic_list).getParent()).getId());
        await(() -> ((TextView) page.findViewById(R.id.tv_subject_introduction)).getText().length() > 0);
        assertEquals("每日精选市场热点，一图看懂题材脉络。", ((TextView) page.findViewById(R.id.tv_subject_introduction)).getText().toString());
    }

    /** A hot topic's list, newest first; a video liked counts one more praise and reads back liked until unliked. */
    @Test
    public void aTopicsListAndAVideosLikeReadBack() {
        UserManager.getInstance().saveUser(new Gson().fromJson(Users.signInAs("13800138000"), User.class), true);
        Map<String, Object[]> calls = new HashMap<>();
        RecommendListPresenter presenter = new RecommendListPresenter(new NewStockModel(), recording(RecommendListView.class, calls));
        presenter.requestNewsList(true, "htz.ai", true);
        List<RecommendInfo> shown = shown(calls, "addRecommendList");
        assertEquals("t7001", shown.get(0).newsId);
        assertEquals("t7002", shown.get(1).newsId);
        long praises = shown.get(1).praisesCount;

        presenter.likeVideo("t7002");
        await(() -> calls.containsKey("updateItemStatus"));
        assertEquals(Arrays.asList("t7002", true), Arrays.asList(calls.remove("updateItemStatus")));
        presenter.requestNewsList(true, "htz.ai", true);
        shown = shown(calls, "addRecommendList");
        assertEquals(1, shown.get(1).isSupport);
        assertEquals(praises + 1, shown.get(1).praisesCount);

        presenter.dislikeVideo("t7002");
        await(() -> calls.containsKey("updateItemStatus"));
        assertEquals(Arrays.asList("t7002", false), Arrays.asList(calls.remove("updateItemStatus")));
        presenter.requestNewsList(true, "htz.ai", true);
        shown = shown(calls, "addRecommendList");
        assertEquals(0, shown.get(1).isSupport);
        assertEquals(praises, shown.get(1).praisesCount);
    }

    /** A topic's page: its name, introduction and stocks over its list; a video there plays the URL the back end names. */
    @Test
    public void aTopicsPageShowsItsHeaderAndPlaysAVideosUrl() {
        // the quote subscription thread, which the program's start (AppInitializer.initQuoteData) starts once a process
        NBApplication app = NBApplication.getInstance();
        app.quoteClient = SubscribeThread.Companion.getInstance();
        try {
            app.quoteClient.start();
        } catch (IllegalThreadStateException startedByAnEarlierTest) {
            // one process keeps it running
        }
        Intent topic = new Intent(app, TopicDetailActivity.class).putExtra(TopicDetailActivity.Launcher.getExtraKey(), "htz.ai");
        TopicDetailActivity page = Robolectric.buildActivity(TopicDetailActivity.class, topic).setup().get();
        TextView name = page.findViewById(R.id.tv_topic_name2);
        await(() -> name.getText().length() > 0);
        assertEquals("AI算力", name.getText().toString());
        assertEquals("算力需求高增，芯片与服务器产业链景气上行。", ((TextView) page.findViewById(R.id.tv_subject_introduction)).getText().toString());
        List<String> stocks = new ArrayList<>();
        for (Stock stock : page.getStocks()) stocks.add(stock.symbol);
        assertEquals(Arrays.asList("688981", "NVDA", "00700"), stocks);

        RecyclerView list = page.getSupportFragmentManager().findFragmentById(R.id.fg_article_list).getView()
                .findViewById(R.id.rv);
        NewRecommendListAdapter rows = (NewRecommendListAdapter) list.getAdapter();
        await(() -> rows.items.size() > 1 && "t7002".equals(rows.items.get(1).newsId));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        View video = list.findViewHolderForAdapterPosition(1).itemView;
        video.findViewById(R.id.btn_play_pause).performClick();
        video.findViewById(R.id.tv_action).performClick(); // on mobile data: play all the same
        // with frames paused and so the clock still: a quote refresh of the list (due on the clock) relays out its rows,
        // which releases the player (Robolectric resets the pause after the test)
        ShadowChoreographer.setPaused(true);
        awaitWithClockStill(() -> rows.items.get(1).isLoadedVideoUrl);
        assertEquals("https://upload.media.example/video/t7002.m3u8",
                YtxPlayerManager.getInstance(page).getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        YtxPlayerManager.getInstance(page).release();
    }

    /** A video's detail screen, opened with the row a topic's list gives (as its share action does), plays the URL the back end names. */
    @Test
    public void aVideosDetailScreenPlaysTheUrlTheBackEndNames() {
        Map<String, Object[]> calls = new HashMap<>();
        new RecommendListPresenter(new NewStockModel(), recording(RecommendListView.class, calls)).requestNewsList(true, "htz.ai", true);
        RecommendInfo video = FindNewsTest.<RecommendInfo>shown(calls, "addRecommendList").get(1);
        VideoDetailActivity page = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("news_info", video)).setup().get();
        YtxPlayerManager player = YtxPlayerManager.getInstance(page);
        await(() -> player.getPlayer() != null && player.getPlayer().getCurrentMediaItem() != null);
        assertEquals("三分钟看懂AI服务器产业链", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://upload.media.example/video/t7002.m3u8",
                player.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        player.release();
    }

    /** A video's comments, most liked first; one sent is listed and counted, and a like of it reads back. */
    @Test
    public void aVideosCommentIsSentListedAndLiked() {
        UserManager.getInstance().saveUser(new Gson().fromJson(Users.signInAs("13800138000"), User.class), true);
        String token = UserManager.getInstance().getToken();
        Map<String, Object[]> calls = new HashMap<>();
        VideoCommentPresenter presenter = new VideoCommentPresenter(RuntimeEnvironment.getApplication(), recording(VideoCommentView.class, calls));
        presenter.loadLikeCount(token, "ct7002");
        presenter.loadComments(token, "ct7002", 1, 20);
        List<VideoDetailCommentInfo> comments = shown(calls, "showComments");
        assertEquals(2, comments.size());
        assertTrue(comments.get(0).supportCount >= comments.get(1).supportCount);
        await(() -> calls.containsKey("showLikeInfo"));
        int reviews = ((VideoDetailLikeInfo) calls.remove("showLikeInfo")[0]).reviewCount;

        VideoDetailCommentInfo sent = HttpApiFactory.getVideoDeatilCommentApi()
                .sendOwnComment("android", token, "ct7002", "液冷龙头是哪家？", AccountHelper.getServerId()).toBlocking().first().data;
        HttpApiFactory.getVideoDeatilCommentApi().likeComment("android", token, sent.newsId, sent.id, AccountHelper.getServerId())
                .toBlocking().first();
        presenter.loadLikeCount(token, "ct7002");
        presenter.loadComments(token, "ct7002", 1, 20);
        comments = shown(calls, "showComments");
        assertEquals(3, comments.size());
        VideoDetailCommentInfo mine = null;
        for (VideoDetailCommentInfo comment : comments) if ("液冷龙头是哪家？".equals(comment.content)) mine = comment;
        assertEquals(1, mine.supportCount);
        assertEquals(1, mine.isSupport);
        await(() -> calls.containsKey("showLikeInfo"));
        assertEquals(reviews + 1, ((VideoDetailLikeInfo) calls.remove("showLikeInfo")[0]).reviewCount);

        // pages of two, newest first: the one sent leads the first page, the oldest stands alone on the second
        presenter.loadComments(token, "ct7002", 2, 2);
        List<VideoDetailCommentInfo> older = shown(calls, "showComments");
        assertEquals(1, older.size());
        assertTrue(!mine.id.equals(older.get(0).id));
    }

    /** The research reports, newest first, each opening its document; the page after the last adds none. */
    @Test
    public void researchReportsNewestFirstAndTheNextPageAddsNone() {
        Map<String, Object[]> calls = new HashMap<>();
        ResearchReportPresenter presenter = new ResearchReportPresenter(new ResearchReportModel(), recording(ResearchReportView.class, calls));
        presenter.loadReports(false);
        List<ResearchReport> reports = shown(calls, "showReports");
        assertEquals(2, reports.size());
        assertTrue(reports.get(0).time > reports.get(1).time);
        for (ResearchReport report : reports) assertTrue(report.content, report.content.endsWith(".pdf"));
        presenter.loadReports(true);
        assertTrue(FindNewsTest.<ResearchReport>shown(calls, "appendReports").isEmpty());
    }

    /** Strike HK: the newest pick, and the stock its quote button opens. */
    @Test
    public void strikeHkShowsTheNewestPick() {
        StrikeHkStockActivity.StrikeModel model = new StrikeHkStockActivity.StrikeModel();
        model.loadStrikeStock();
        await(() -> model.getStockLiveData().getValue() != null);
        assertEquals("00700", model.getStockLiveData().getValue().getCode());
        assertEquals("00700", model.getCurrentStock().symbol);
        assertEquals("HKSE", model.getCurrentStock().market);
    }

    /** Strike HK's lists: the picks of the last 5 days on its first page, of the last 30 on its second, the first shown. */
    @Test
    public void strikeHkListsThePicksOfTheLastFiveAndThirtyDays() {
        StrikeHkStockActivity page = Robolectric.buildActivity(StrikeHkStockActivity.class).setup().visible().get();
        List<StrikeHsStockListFragment> lists = new ArrayList<>();
        // the pager stands in fns, which shows (and so makes the lists) once the newest pick has come in
        await(() -> {
            lists.clear();
            for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof StrikeHsStockListFragment) lists.add((StrikeHsStockListFragment) fragment);
            }
            return lists.size() == 2;
        });
        assertEquals(2, lists.size());
        assertEquals(R.id.refreshLayout, ((View) lists.get(0).requireView().findViewById(R.id.rc).getParent()).getId());
        await(() -> lists.get(0).getAdapter().getItemCount() > 1 && lists.get(1).getAdapter().getItemCount() > 1);
        Map<Integer, HashSet<String>> shown = new HashMap<>();
        for (StrikeHsStockListFragment list : lists) {
            HashSet<String> symbols = new HashSet<>();
            // every row but the last, its footer
            for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) symbols.add(list.getAdapter().getStock(i).symbol);
            shown.put(list.requireArguments().getInt("key_day"), symbols);
        }
        assertEquals(new HashSet<>(Arrays.asList("00700", "01810")), shown.get(5));
        assertEquals(new HashSet<>(Arrays.asList("00700", "01810", "09988", "01211", "00941")), shown.get(30));
        // the pager gets the room under the title bar and the tabs, and its first list shows its rows
        View pager = page.findViewById(R.id.vp);
        RecyclerView rows = lists.get(0).requireView().findViewById(R.id.rc);
        await(() -> pager.getHeight() > 0 && rows.getChildCount() > 1);
        assertTrue(pager.getHeight() > 0 && rows.getChildCount() > 1);
    }

    /** Strike HK's list: a refresh that comes in while a row is held leaves the rows as shown, so the held row is the stock it shows. */
    @Test
    public void aStrikeHkRowHeldThroughARefreshIsTheStockItShows() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StrikeHsListAdapter adapter = new StrikeHsListAdapter();
        adapter.setStocks(Arrays.asList(hkStock("00700", "腾讯控股"), hkStock("01810", "小米集团-W")));
        com.sina.ggt.widget.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        View container = row.itemView.findViewById(R.id.cl_container);
        container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // the picks come in again, re-sorted, while the finger is down
        adapter.setStocks(Arrays.asList(hkStock("01810", "小米集团-W"), hkStock("00700", "腾讯控股")));
        container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("00700", ((TextView) row.itemView.findViewById(R.id.tv_stock_id)).getText().toString());
        assertEquals("00700", adapter.getStock(0).symbol);
    }

    /** A HK stock as strike HK's list gets it (StrikeHkToStockConverter), before its quote. */
    private static Stock hkStock(String code, String name) {
        Stock stock = new Stock();
        stock.name = name;
        stock.market = "HKSE";
        stock.exchange = "HKSE";
        stock.symbol = code;
        return stock;
    }
}
