package com.dalrafen.scrollplayer.param.morescreen.print;

import java.io.Serializable;
import java.util.List;

/**
 * One screen area of the Ads JSON: its location in the template and its adverts.
 */
public class Area implements Serializable {

	private static final long serialVersionUID = 1L;
	private String location;
	private List<Advert> adverts;

	public String getLocation() {
		return location;
	}

	public List<Advert> getAdverts() {
		return adverts;
	}

}
