package com.syranix.verdadoreto.model.analytics;

public enum VREventAction {
    cameFromMessenger /*Si llegaste a la app com0 consecuencia del click en un botón de Messenger*/
    {
        @Override
        public String getEventActionName() {
            return "Inicio via Messenger";
        }
    };
    /**
     * Each constant supplies its own action text, which is the value sent to analytics.
     */
    public abstract String getEventActionName();
}
