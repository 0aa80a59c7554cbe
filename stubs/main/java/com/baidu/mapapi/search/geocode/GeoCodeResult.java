// Stand-in for the Baidu Map SDK's GeoCodeResult: the answer to a forward geocode, which the stand-in GeoCoder never makes.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
