package com.lorneza.httpprovider;

/**
 * The quote HTTP services. A signed host's requests carry the timestamp and signature headers
 * (RetrofitClient.SignInterceptor); the others only the client headers.
 */
public enum Host {
    HQ_FDZQ(false),
    FDZQ_QUOTE(false),
    FDZQ_STOCK(false),
    INFO_CENTER(false),
    JQ(true),
    QAS(false),
    RJHY_STOCK(true);

    public final boolean signed;

    Host(boolean signed) {
        this.signed = signed;
    }
}
