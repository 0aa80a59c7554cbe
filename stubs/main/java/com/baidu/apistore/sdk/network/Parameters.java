// Stand-in for the Baidu API Store SDK's Parameters: the query parameters of an ApiStoreSDK call, in order.
package com.baidu.apistore.sdk.network;

import java.util.LinkedHashMap;

public class Parameters extends LinkedHashMap<String, String> {
}
