/*
 * Joins an IndividualModel and an IndividualView through the app presenter base; the one-argument
 * constructor supplies a new model. The lifecycle overrides only defer to the base class, and
 * setQuotation keeps nothing.
 */
package com.mt.trader.app.module.quote.detail.individual;

import android.os.Bundle;

import com.nortevio.ngt.quotation.data.Quotation;
import com.mt.trader.app.provider.framework.NBAppPresenter;

public class IndividualPresenter extends NBAppPresenter<IndividualModel, IndividualView> {


    public IndividualPresenter(IndividualView view) {
        this(new IndividualModel(), view);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public IndividualPresenter(IndividualModel model, IndividualView view) {
        super(model, view);
    }

    public void setQuotation(Quotation quotation) {
    }
}
