// Stand-in for the uni-app runtime, which no registry serves: a JS function handed to a module method.
package io.dcloud.feature.uniapp.bridge;

public abstract class UniJSCallback {
    private boolean released;

    /** Answers JS once; the callback is released, and later answers on it are dropped. */
    public void invoke(Object data) {
        if (!released) {
            released = true;
            answer(data);
        }
    }

    /** Answers JS and keeps the callback for more answers. */
    public void invokeAndKeepAlive(Object data) {
        if (!released) {
            answer(data);
        }
    }

    /** How the host hands data to the JS function. */
    protected abstract void answer(Object data);
}
