/*
 * Supplies the ActiveAndroid configuration for this content provider. It declares nine model
 * classes as the database's tables: the user model, the K-line info and per-market K-line data
 * models, and the stock, static, statistics and dynamic quotation models. It also registers
 * UtilDateSerializer as a type serializer. The builder reads getContext(), so the provider's
 * context must be available when the base class asks for the configuration.
 */
package com.nortevio.quotation.db;

import com.activeandroid.Configuration;
import com.activeandroid.content.ContentProvider;
import com.nortevio.stock.chart.db.model.HKKLineData;
import com.nortevio.stock.chart.db.model.HSKLineData;
import com.nortevio.stock.chart.db.model.KLineInfo;
import com.nortevio.stock.chart.db.model.USKLineData;
import com.nortevio.stock.chart.db.typeSerializer.UtilDateSerializer;
import com.lorneza.db.model.MDynaQuotation;
import com.lorneza.db.model.MStatic;
import com.lorneza.db.model.MStatistics;
import com.lorneza.db.model.MStock;
import com.soltetec.userprovider.UserInfoModel;

public class DatabaseContentProvider extends ContentProvider {
    @Override
    protected Configuration getConfiguration() {
        Configuration.Builder builder = new Configuration.Builder(getContext());
        builder.addModelClasses(
                UserInfoModel.class
                , KLineInfo.class
                , HKKLineData.class
                , HSKLineData.class
                , USKLineData.class
                , MStock.class
                , MStatic.class
                , MStatistics.class
                , MDynaQuotation.class
        );
        builder.addTypeSerializers(UtilDateSerializer.class);
        return builder.create();
    }
}
