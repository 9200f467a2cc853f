// Stand-in for AMap's SuggestionCity; the place file covers one city, so no search suggests others.
package com.amap.api.services.core;

public class SuggestionCity {
}
