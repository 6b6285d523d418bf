package com.zenrotor.huounion.sdk.domain.pojo;

/**
 * STAND-IN for the HuoUnion host's login token given to the game: the member id and token to
 * verify, and the channel's extra data (sdk_ext) as it came.
 */
public class UserToken {
    public final String cp_mem_id;
    public final String cp_user_token;
    public final String sdk_ext;

    public UserToken(String cpMemId, String cpUserToken, String sdkExt) {
        cp_mem_id = cpMemId;
        cp_user_token = cpUserToken;
        sdk_ext = sdkExt;
    }
}
