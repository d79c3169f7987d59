/*
 * Supplies the ActiveAndroid content provider with its database configuration by registering the
 * table model classes and one type serializer on a builder.
 */
package com.mt.trader.app.provider.db;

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

public class DatabaseContentProvider extends ContentProvider {

    @Override
    protected Configuration getConfiguration() {
        Configuration.Builder builder = new Configuration.Builder(getContext());
        // Only the model classes listed here are registered with this configuration, so a new
        // model must be added to this call.
        builder.addModelClasses(
                KLineInfo.class,
                HKKLineData.class,
                HSKLineData.class,
                USKLineData.class,
                MStock.class,
                MStatic.class,
                MStatistics.class,
                MDynaQuotation.class);
        // Registers a custom type serializer for model fields of the type it handles; create()
        // then builds the configuration from everything added above.
        builder.addTypeSerializers(UtilDateSerializer.class);
        return builder.create();
    }

}
