// Small replacement for the backup library's StreamListener: hears the result of a restore look-up.
package com.github.listener;

import java.io.InputStream;

/**
 * onData gets the stored backup; onComplete says there is none.
 */
public interface StreamListener {

    void onData(InputStream data);

    void onComplete();
}
