/*
 * Contract for a request object: the parameter map it sends and its path relative to the host.
 */
package cn.zenvefen.sdk.entity.requestdata.kuku;

import java.util.Map;

public interface IData{
    Map<String, String> getParams();
    String getPath();
}
