package com.nortevio.stock.chart.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Global single-listener bus: one static listener receives every event, and setting a new one
 * replaces the previous one.
 */
public class EventBus2 {
    public static EventListener listener;
    public static class Event2 {
        public String name;
        public Map<String,String> params = new HashMap<>();
        
        public Event2(String name) {
            this.name = name;
        }
        
        /**
         * Returns this so calls can be chained; repeating a key overwrites its earlier value.
         */
        public Event2 addParam(String key,String value) {
            this.params.put(key, value);
            return this;
        }

        public void post() {
            EventBus2.dispatch(this);
        }
    }
    
    public static void setListener(EventListener listener) {
        EventBus2.listener = listener;
    }
    /**
     * Runs synchronously on the caller's thread; with no listener set, the event is silently
     * dropped.
     */
    public static void dispatch(Event2 event) {
        if(listener!=null){
            listener.onEvent(event);
        }
    }
    
    public  interface EventListener
    {
        void onEvent(Event2 event);
    }
}
