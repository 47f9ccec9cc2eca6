/*
 * Captures Msg<ResGetHGT> as a Gson TypeToken; the declared superclass keeps the type argument at
 * runtime.
 */
package com.fennoto.common.common.util;

import com.google.gson.reflect.TypeToken;
import com.fennoto.common.market.model.Msg;
import com.fennoto.common.market.model.ResGetHGT;

final class HgtMsgTypeToken extends TypeToken<Msg<ResGetHGT>> {
    HgtMsgTypeToken(SharePreferenceUtil sharePreferenceUtil) {
    }
}
