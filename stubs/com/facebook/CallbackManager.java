// Stand-in for the Facebook SDK: routes results to callbacks.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public interface CallbackManager {
    // Result extra: a message here makes the result onError.
    String EXTRA_ERROR_MESSAGE = "error_message";

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() { return new Impl(); }
    }

    class Impl implements CallbackManager {
        private final Map<Integer, BiConsumer<Integer, String>> routes = new HashMap<>();

        /**
         * onSuccess always gets the one object passed here. The Facebook SDK builds its result
         * from each returned intent.
         */
        public <R> void register(int requestCode, FacebookCallback<R> callback, R result) {
            routes.put(requestCode, (resultCode, error) -> {
                if (error != null) callback.onError(new FacebookException(error));
                else if (resultCode == Activity.RESULT_OK) callback.onSuccess(result);
                else callback.onCancel();
            });
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            var route = routes.get(requestCode);
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR_MESSAGE);
            Log.i("Facebook", "result " + requestCode + " " + resultCode + " " + error);
            if (route != null) route.accept(resultCode, error);
            return route != null;
        }
    }
}
