/*
 * Wraps one list and reuses HomeInfo's TopADV record type.
 */
package com.ixlenix.catefind.bean;

import java.util.List;

public class LocalityFeature {

	public List<HomeInfo.TopADV> DeailList;

}
