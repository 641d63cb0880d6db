// Stand-in for Baidu's map SDK: a tapped point of interest (the placeholder map has none).
package com.baidu.mapapi.map;

public class MapPoi {
}
