/*
 * Keeps one process-wide EventBus, BUS_WEAR, and an event type carrying an integer code plus a
 * response string. The private constructor stops the holder class from being instantiated.
 */
package com.syvivan.syvivan.utils;

import de.greenrobot.event.EventBus;

public class EventBuses {
    private EventBuses() {
    }

    public static final EventBus BUS_WEAR = new EventBus();

    public static class EventConfig {
        /**
         * Codes stored in configType to tell events apart; the no-argument constructor leaves
         * configType at 0, which matches none of them.
         */
        public static final int BUS_WEAR_LANGUAGE = 0x9000;
        public static final int BUS_WEAR_PODLIST = 0x9001;
        public static final int BUS_WEAR_COMPANY = 0x9002;

        private int configType;
        private String response;

        public int getConfigType() {
            return configType;
        }

        public void setConfigType(int configType) {
            this.configType = configType;
        }

        public String getResponse() {
            return response;
        }

        public void setResponse(String response) {
            this.response = response;
        }

        public EventConfig(int configType) {
            this.configType = configType;
        }

        public EventConfig() {
        }
    }

}
