// Stand-in for the Facebook SDK's callback manager: the host passes its onActivityResult calls
// here, and the manager hands the login or share result to the callback registered for it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Returns false when the request code is not one of this manager's. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
