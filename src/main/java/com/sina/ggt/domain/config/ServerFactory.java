package com.sina.ggt.domain.config;

import android.content.Context;

import com.nortevio.domain.BankSelectEvent;
import com.nortevio.domain.BankTypePickDialog;

import java.util.Map;

public class ServerFactory extends BankTypePickDialog<String>{


    /**
     * The context is ignored. The environment name picks the server map, and any unknown name
     * falls back to production.
     */
    @Override
    public Map<BankSelectEvent, String> getDomain(Context activity, String domain) {
        return ServerConfig.getDomain(domain);
    }




}
