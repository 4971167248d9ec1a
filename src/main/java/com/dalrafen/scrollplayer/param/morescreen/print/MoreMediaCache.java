/*
 * Keeps in-memory playlists of media for the screen regions of split-screen layouts, with one list
 * and one current play index for each location code ("fv", "fh", "t", "c", "b", "lm", "rt", "rb",
 * "vt", "vb"). A template name is mapped through Template.toType to the locations it uses.
 * initMediaQueue fills each such list from AdvertManager only while it is empty, and addMedia
 * appends entries, dropping the oldest once a list reaches PlayerSize. plus and min compute the
 * next or previous index with wrap-around, setIndex stores one, and getMedia reads entries. The
 * shared instance comes from getInstance, which also creates the AdvertManager that loading needs.
 */
package com.dalrafen.scrollplayer.param.morescreen.print;

import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.MediaInfo;
import com.dalrafen.scrollplayer.param.morescreen.Template;
import com.dalrafen.scrollplayer.util.database.advert.AdvertManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoreMediaCache implements Serializable {
	private static final long serialVersionUID = 1L;
	private static volatile MoreMediaCache cache = null;
	/**
	 * Cap for each location's list: when a list already holds 500 entries, addMedia removes index
	 * 0 before appending, so the list stays at 500.
	 */
	private static int PlayerSize = 500;
	private List<MediaInfo> fvMediaQueue = new ArrayList<MediaInfo>();
	private List<MediaInfo> fhMediaQueue = new ArrayList<MediaInfo>();
	private List<MediaInfo> tMediaQueue = new ArrayList<MediaInfo>();
	private List<MediaInfo> cMediaQueue = new ArrayList<MediaInfo>();
	private List<MediaInfo> bMediaQueue = new ArrayList<MediaInfo>();
	private List<MediaInfo> lmMediaQueue = new ArrayList<MediaInfo>();
	private List<MediaInfo> rtMediaQueue = new ArrayList<MediaInfo>();
	private List<MediaInfo> rbMediaQueue = new ArrayList<MediaInfo>();
	private List<MediaInfo> vtMediaQueue = new ArrayList<MediaInfo>();
	private List<MediaInfo> vbMediaQueue = new ArrayList<MediaInfo>();
	/**
	 * 当前播放的id
	 */
	private int tPlayID = -1;
	/**
	 * Each location's play index starts at -1, meaning nothing has been chosen yet; plus turns -1
	 * into 0.
	 */
	private int fvPlayID = -1;
	private int fhPlayID = -1;
	private int cPlayID = -1;
	private int bPlayID = -1;
	private int lmPlayID = -1;
	private int rtPlayID = -1;
	private int rbPlayID = -1;
	private int vtPlayID = -1;
	private int vbPlayID = -1;

	/**
	 * Static and assigned only in getInstance; initMediaQueueByLocation dereferences it.
	 */
	private static AdvertManager advertManager;

	public int getMediaSizeByLocation(String location) {
		return getMediaInfoQueue(location).size();
	}
	/**
	 * Sums the list sizes of the locations the template uses. For example, TOP_CENTER_BOTTOM with
	 * c=2, t=1 and b=0 gives 3. Template types not listed here give 0.
	 */
	public int getMediaSizeByTemplate(String template) {
		int result = 0;
		switch(Template.toType(template)){
		case SIGLE_SCREEN_FH:
			result = getMediaSizeByLocation("fh");
			break;
		case SIGLE_SCREEN_FV:
			result =  getMediaSizeByLocation("fv");
			break;
		case TOP_CENTER_BOTTOM:
			result =  getMediaSizeByLocation("c") + getMediaSizeByLocation("t") + getMediaSizeByLocation("b");
			break;
		case TOP_BOTTOM:
			result =  getMediaSizeByLocation("vt") + getMediaSizeByLocation("vb");
			break;
		case LEFT_RIGTHTOP_RIGHTBOTTM:
			result =  getMediaSizeByLocation("lm") + getMediaSizeByLocation("rt") + getMediaSizeByLocation("rb");
			break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Loads each location the template uses. Locations that already hold media are left as they
	 * are, so repeated calls add no duplicates.
	 */
	public void initMediaQueue(String template) {
		switch(Template.toType(template)){
		case SIGLE_SCREEN_FH:
			initMediaQueueByLocation("fh");
			break;
		case SIGLE_SCREEN_FV:
			initMediaQueueByLocation("fv");
			break;
		case TOP_CENTER_BOTTOM:
			initMediaQueueByLocation("c");
			initMediaQueueByLocation("t");
			initMediaQueueByLocation("b");
			break;
		case TOP_BOTTOM:
			initMediaQueueByLocation("vt");
			initMediaQueueByLocation("vb");
			break;
		case LEFT_RIGTHTOP_RIGHTBOTTM:
			initMediaQueueByLocation("lm");
			initMediaQueueByLocation("rt");
			initMediaQueueByLocation("rb");
			break;
			default:
				break;
		}
	}
	public void initMediaQueueByLocation(String location) {
		
		// Only an empty list is loaded; to reload a location, clear it first with removeOneMedia
		// or clearAll.
		if (getMediaSizeByLocation(location) <= 0) {
			List<AdvertInfo> advertInfos = advertManager.getAdvertsByLocation(location);
			for (AdvertInfo advertInfo : advertInfos) {
				// Each advert goes through the path-based addMedia, so the PlayerSize cap applies
				// while loading.
				addMedia(location, advertInfo.getResPath(), advertInfo.getPno());
			}
		}
	}
	/**
	 * 添加到缓存中
	 */
	public int addMedia(final String location, String path, String pno) {
		MediaInfo mediaInfo = new MediaInfo();
		mediaInfo.setPath(path);
		mediaInfo.setPno(pno);
		// Eviction happens before the append. A list with 500 entries loses its oldest, gets the
		// new one, and is back at 500 with the new entry at position 499.
		if (getMediaSizeByLocation(location) >= PlayerSize) {
			removeMedia(location, 0);
		}
		return addMedia(mediaInfo, location);
	}

	/**
	 * Returns the new element's position (size minus one after the append). An unknown location
	 * adds nothing and returns 0. Each eviction of index 0 moves earlier positions down by one, so
	 * a returned position only holds until the next removal.
	 */
	public int addMedia(final MediaInfo mediaInfo, String location) {
		int id = 0;
		if("fv".equals(location)){
			fvMediaQueue.add(mediaInfo);
			id = fvMediaQueue.size() -1;
		}
		if("fh".equals(location)){
			fhMediaQueue.add(mediaInfo);
			id = fhMediaQueue.size() -1;
		}
		
		if("t".equals(location)){
			tMediaQueue.add(mediaInfo);
			id = tMediaQueue.size() -1;
		}
		if("c".equals(location)){
			cMediaQueue.add(mediaInfo);
			id = cMediaQueue.size() -1;
		}
		if("b".equals(location)){
			bMediaQueue.add(mediaInfo);
			id = bMediaQueue.size() -1;
		}
		if("lm".equals(location)){
			lmMediaQueue.add(mediaInfo);
			id = lmMediaQueue.size() -1;
		}
		if("rt".equals(location)){
			rtMediaQueue.add(mediaInfo);
			id = rtMediaQueue.size() -1;
		}
		if("rb".equals(location)){
			rbMediaQueue.add(mediaInfo);
			id = rbMediaQueue.size() -1;
		}
		if("vt".equals(location)){
			vtMediaQueue.add(mediaInfo);
			id = vtMediaQueue.size() -1;
		}
		if("vb".equals(location)){
			vbMediaQueue.add(mediaInfo);
			id = vbMediaQueue.size() -1;
		}
		return id;
	}

	/**
	 * 根据ID获取片源
	 */
	public MediaInfo getPlayAdvertById(String location, int playId) {
		// List.get throws IndexOutOfBoundsException for a playId outside the list; an unknown
		// location reads the "rb" list.
		return getMediaInfoQueue(location).get(playId);
	}

	/**
	 * 根据下标删除媒体
	 */
	public void removeMedia(String location, int index) {
		// Later elements shift down by one; the location's play index is not adjusted.
		// List.remove(int) throws for an index out of range.
		if("fv".equals(location)){
			fvMediaQueue.remove(index);
		}
		if("fh".equals(location)){
			fhMediaQueue.remove(index);
		}
		
		if("t".equals(location)){
			tMediaQueue.remove(index);
		}
		if("c".equals(location)){
			cMediaQueue.remove(index);
		}
		if("b".equals(location)){
			bMediaQueue.remove(index);
		}
		if("lm".equals(location)){
			lmMediaQueue.remove(index);
		}
		if("rt".equals(location)){
			rtMediaQueue.remove(index);
		}
		if("rb".equals(location)){
			rbMediaQueue.remove(index);
		}
		if("vt".equals(location)){
			vtMediaQueue.remove(index);
		}
		if("vb".equals(location)){
			vbMediaQueue.remove(index);
		}
	}
	/**
	 * 删除指定的媒体
	 */
	public void removeMedia(String location, MediaInfo mediaInfo) {
		// Removes the first element equal to mediaInfo, per List.remove(Object); if it is absent
		// the list is unchanged.
		if("fv".equals(location)){
			fvMediaQueue.remove(mediaInfo);
		}
		if("fh".equals(location)){
			fhMediaQueue.remove(mediaInfo);
		}
		
		if("t".equals(location)){
			tMediaQueue.remove(mediaInfo);
		}
		if("c".equals(location)){
			cMediaQueue.remove(mediaInfo);
		}
		if("b".equals(location)){
			bMediaQueue.remove(mediaInfo);
		}
		if("lm".equals(location)){
			lmMediaQueue.remove(mediaInfo);
		}
		if("rt".equals(location)){
			rtMediaQueue.remove(mediaInfo);
		}
		if("rb".equals(location)){
			rbMediaQueue.remove(mediaInfo);
		}
		if("vt".equals(location)){
			vtMediaQueue.remove(mediaInfo);
		}
		if("vb".equals(location)){
			vbMediaQueue.remove(mediaInfo);
		}
	}
	/**
	 * 清空指定位置的队列
	 */
	public void removeOneMedia(String location) {
		// Empties only the named location's list and keeps its play index; an unknown location
		// changes nothing.
		if("fv".equals(location)){
			fvMediaQueue.clear(); ;
		}
		if("fh".equals(location)){
			fhMediaQueue.clear();
		}
		
		if("t".equals(location)){
			tMediaQueue.clear();
		}
		if("c".equals(location)){
			cMediaQueue.clear();
		}
		if("b".equals(location)){
			bMediaQueue.clear();
		}
		if("lm".equals(location)){
			lmMediaQueue.clear();
		}
		if("rt".equals(location)){
			rtMediaQueue.clear();
		}
		if("rb".equals(location)){
			rbMediaQueue.clear();
		}
		if("vt".equals(location)){
			vtMediaQueue.clear();
		}
		if("vb".equals(location)){
			vbMediaQueue.clear();
		}
		
	}

	/**
	 * Any unmatched location, null included, falls through to the "rb" list, so size and get calls
	 * with an unknown code act on "rb".
	 */
	public List<MediaInfo> getMediaInfoQueue(String location){
		if("fh".equals(location)){
			return fhMediaQueue;
		}
		if("fv".equals(location)){
			return fvMediaQueue;
		}
		if("t".equals(location)){
			return tMediaQueue;
		}
		if("c".equals(location)){
			return cMediaQueue;
		}
		if("b".equals(location)){
			return bMediaQueue;
		}
		if("lm".equals(location)){
			return lmMediaQueue;
		}
		if("rt".equals(location)){
			return rtMediaQueue;
		}
		if("vb".equals(location)){
			return vbMediaQueue;
		}
		if("vt".equals(location)){
			return vtMediaQueue;
		}
		return rbMediaQueue;
	}

	/**
	 * 设置index
	 */
	public void setIndex(String location, int index) {
		// A negative index selects the last entry. For example, with 3 entries, -1 becomes 2, and
		// 5 becomes 5 % 3 = 2.
		if (index < 0) {
			index = getMediaSizeByLocation(location) - 1;
		}
		try {
			// With an empty list the modulo by zero throws ArithmeticException, which is caught,
			// so the play index stays as it was.
			setPlayId(location, index % getMediaSizeByLocation(location));
		} catch (Exception ex) {
		}
	}
	/**
	 * 如果大小为0则不需要更新
	 */
	public Boolean isUpdate(String location) {
		if (getMediaSizeByLocation(location) == 0) {
			return false;
		} else {
			return true;
		}
	}

	public MediaInfo getMedia(String location, int index) {
		MediaInfo mediaInfo = null;
		// A non-empty list with an index of 0 or more reads the list. An index past the end is
		// caught and gives null.
		if (isUpdate(location) && index >= 0) {
			try{
				mediaInfo = getMediaInfoQueue(location).get(index);
			}catch(Exception e){
				}
		} else {
			// 队列为空时返回默认媒体
			mediaInfo = new MediaInfo();
			// Placeholder for an empty list or a negative index. Its path carries the index as
			// text, so index 3 on an empty list gives path "3".
			mediaInfo.setType(MediaCache.MediaType.Default);
			mediaInfo.setPath(String.valueOf(index));
		}
		return mediaInfo;
	}
	
	public void setPlayId(String location, int index){
			if("fv".equals(location)){
				fvPlayID = index;
			}
			if("fh".equals(location)){
				fhPlayID = index;
			}
			
			if("t".equals(location)){
				tPlayID = index;
			}
			if("c".equals(location)){
				cPlayID = index;
			}
			if("b".equals(location)){
				bPlayID = index;
			}
			if("lm".equals(location)){
				lmPlayID = index;
			}
			if("rt".equals(location)){
				rtPlayID = index;
			}
			if("rb".equals(location)){
				rbPlayID = index;
			}
			if("vt".equals(location)){
				vtPlayID = index;
			}
			if("vb".equals(location)){
				vbPlayID = index;
			}
	}

	public int getPlayId(String location) {
		int index = 0;
		if("fv".equals(location)){
			index = fvPlayID;
		}
		if("fh".equals(location)){
			index = fhPlayID;
		}
		
		if("t".equals(location)){
			index = tPlayID;
		}
		if("c".equals(location)){
			index = cPlayID;
		}
		if("b".equals(location)){
			index = bPlayID;
		}
		if("lm".equals(location)){
			index =  lmPlayID;
		}
		if("rt".equals(location)){
			index = rtPlayID;
		}
		if("rb".equals(location)){
			index = rbPlayID;
		}
		if("vt".equals(location)){
			index = vtPlayID;
		}
		if("vb".equals(location)){
			index = vbPlayID;
		}
		return index;
	}
	public int min(String location) {
		// Previous index with wrap-around; it is only returned, not stored. With 4 entries, play
		// index 2 gives 1, and 0 gives -1, which wraps to 3. An empty list throws
		// ArithmeticException here, and isUpdate reports that case.
		int index = getPlayId(location) - 1;

		if (index < 0) {
			index = getMediaSizeByLocation(location) - 1;
		}

		index = (index) % getMediaSizeByLocation(location);
		return index;
	}
	public int plus(String location) {
		// Next index; it is only returned, not stored. The initial -1 gives 0, and with 3 entries
		// play index 2 gives 3 % 3 = 0. The negative branch is only reached when the stored index
		// is below -1.
		int index = getPlayId(location) + 1;

		if (index < 0) {
			index = getMediaSizeByLocation(location) - 1;
		}

		index = (index) % getMediaSizeByLocation(location);
		return index;
	}

	/**
	 * 清除缓存
	 */
	public  void clearAll() {
		// Play indexes are left untouched, so after a refill they may exceed the new size; plus
		// and min still reduce them by modulo.
		tMediaQueue.clear();
		fvMediaQueue.clear();
		fhMediaQueue.clear();
		cMediaQueue.clear();
		bMediaQueue.clear();
		lmMediaQueue.clear();
		rtMediaQueue.clear();
		rbMediaQueue.clear();
		vtMediaQueue.clear();
		vbMediaQueue.clear();
	}
	public static MoreMediaCache getInstance(){
		// Created lazily on the first call, which also constructs the AdvertManager used for
		// loading.
		if (cache == null) {
			advertManager =  new AdvertManager();
			cache = new MoreMediaCache();
		}
		return cache;
	}
}
