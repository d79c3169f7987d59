/*
 * Hands tracking events to one process-wide listener: callers build a TrackingEvent, chain
 * parameters onto it and post it, and dispatch calls the listener directly on the posting thread.
 * While no listener is set, posted events are dropped.
 */
package com.nortevio.stock.chart.event;

import java.util.HashMap;
import java.util.Map;

public class TrackingEventBus {
    /**
     * One shared static slot, so setListener replaces any earlier listener instead of adding
     * another.
     */
    public static EventListener listener;
    public static class TrackingEvent {
        public String name;
        public Map<String,String> params = new HashMap<>();
        
        public TrackingEvent(String name) {
            this.name = name;
        }
        
        public TrackingEvent addParam(String key,String value) {
            this.params.put(key, value);
            return this;
        }

        public void post() {
            TrackingEventBus.dispatch(this);
        }
    }
    
    public static void setListener(EventListener listener) {
        TrackingEventBus.listener = listener;
    }
    public static void dispatch(TrackingEvent event) {
        if(listener!=null){
            listener.onEvent(event);
        }
    }
    
    public  interface EventListener
    {
        void onEvent(TrackingEvent event);
    }
}
