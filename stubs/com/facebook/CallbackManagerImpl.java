// Stand-in for the Facebook SDK's callback manager implementation. LoginManager and ShareDialog
// register a callback under their own request code, with a reader that turns a RESULT_OK intent
// into the result. A result intent with an "error" extra goes to onError, RESULT_OK to onSuccess,
// anything else to onCancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {

    public static final int LOGIN_REQUEST_CODE = 0xFB01;
    public static final int SHARE_REQUEST_CODE = 0xFB02;

    /** Builds the success result from a RESULT_OK intent, or throws when the intent lacks it. */
    public interface ResultReader<RESULT> {
        RESULT read(Intent data);
    }

    private static final class Entry<RESULT> {
        final FacebookCallback<RESULT> callback;
        final ResultReader<RESULT> reader;

        Entry(FacebookCallback<RESULT> callback, ResultReader<RESULT> reader) {
            this.callback = callback;
            this.reader = reader;
        }

        void deliver(int resultCode, Intent data) {
            String error = data == null ? null : data.getStringExtra("error");
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                RESULT result;
                try {
                    result = reader.read(data == null ? new Intent() : data);
                } catch (FacebookException e) {
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(result);
            } else {
                callback.onCancel();
            }
        }
    }

    private final Map<Integer, Entry<?>> entries = new HashMap<Integer, Entry<?>>();

    public synchronized <RESULT> void registerCallback(int requestCode, FacebookCallback<RESULT> callback,
                                                       ResultReader<RESULT> reader) {
        entries.put(requestCode, new Entry<RESULT>(callback, reader));
    }

    public synchronized void unregisterCallback(int requestCode) {
        entries.remove(requestCode);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Entry<?> entry;
        synchronized (this) {
            entry = entries.get(requestCode);
        }
        if (entry == null) {
            return false;
        }
        entry.deliver(resultCode, data);
        return true;
    }
}
