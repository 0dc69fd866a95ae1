/*
 * Gson TypeToken subclass whose getType() yields User; LoginSuccessListener uses it to parse the
 * login datas.
 */
package com.brisatix.forum;

import com.brisatix.forum.model.User;
import com.google.gson.reflect.TypeToken;

class UserTypeToken extends TypeToken<User> {

    final LoginSuccessListener listener;

    UserTypeToken(LoginSuccessListener listener) {
        this.listener = listener;
    }

}
