package com.jaltarix.space.common.client;

public class ClientBeanContext {
    private static final InheritableThreadLocal<ClientBean> CLIENTBEAN = new InheritableThreadLocal<>();

    public static boolean set(ClientBean clientbean) {
        CLIENTBEAN.set(clientbean);
        return true;
    }

    /**
     * Child threads started after set() inherit the parent's bean. The bean stays on this thread
     * until clear() is called.
     */
    public static ClientBean get() {
        return CLIENTBEAN.get();
    }

    public static void clear() {
        CLIENTBEAN.remove();
    }
}
