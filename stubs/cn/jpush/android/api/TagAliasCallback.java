package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the push SDK's alias/tag result callback (the SDK is not served).
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
