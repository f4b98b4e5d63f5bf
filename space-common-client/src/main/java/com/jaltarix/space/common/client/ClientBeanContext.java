/*
 * Keeps the ClientBean for the current thread in an inheritable thread-local, so threads started
 * afterwards inherit it; set always returns true.
 */
package com.jaltarix.space.common.client;

public class ClientBeanContext {
    private static final InheritableThreadLocal<ClientBean> CLIENT_BEAN = new InheritableThreadLocal<>();

    public static boolean set(ClientBean clientBean) {
        CLIENT_BEAN.set(clientBean);
        return true;
    }

    public static ClientBean get() {
        return CLIENT_BEAN.get();
    }

    public static void clear() {
        CLIENT_BEAN.remove();
    }
}
