/*
 * Subclasses Gson's TypeToken so getType() yields the full generic type Msg<ResGetHGT>, which
 * erasure hides.
 */
package com.fennoto.common.common.util;

import com.google.gson.reflect.TypeToken;
import com.fennoto.common.market.model.Msg;
import com.fennoto.common.market.model.ResGetHGT;

final class DefaultHgtMsgTypeToken extends TypeToken<Msg<ResGetHGT>> {
    DefaultHgtMsgTypeToken(SharePreferenceUtil sharePreferenceUtil) {
    }
}
