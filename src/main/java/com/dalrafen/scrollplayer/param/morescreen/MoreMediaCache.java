/*
 * Process-wide singleton that keeps a MediaInfo list and a current play index for each of eight
 * regions, keyed by the codes "fv", "fh", "t", "c", "b", "lm", "rt" and "rb". initMediaQueue loads
 * from AdvertManager only the regions the given template uses, and only those still empty.
 * addMedia appends entries and caps each region at PlayerSize by dropping its oldest entry.
 * Playback steps through a region with plus, min, setIndex and getPlayId. getMedia returns a
 * Default-type placeholder when a region is empty or the index is negative.
 */
package com.dalrafen.scrollplayer.param.morescreen;

import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.MediaInfo;
import com.dalrafen.scrollplayer.param.morescreen.print.AdvertInfo;
import com.dalrafen.scrollplayer.util.database.advert.AdvertManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoreMediaCache implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Created lazily by getInstance, which is the only way to obtain an instance because the
	 * constructor is private.
	 */
	private static MoreMediaCache cache;
	/**
	 * Per-region cap. Once a region holds 500 entries, each new addMedia first removes the entry
	 * at index 0.
	 */
	private static int PlayerSize = 500;
	/**
	 * Created in getInstance together with the cache; initMediaQueueByLocation reads it.
	 */
	private static AdvertManager advertManager;
	private List<MediaInfo> fvMediaQueue = new ArrayList<>();
	private List<MediaInfo> fhMediaQueue = new ArrayList<>();
	private List<MediaInfo> tMediaQueue = new ArrayList<>();
	private List<MediaInfo> cMediaQueue = new ArrayList<>();
	private List<MediaInfo> bMediaQueue = new ArrayList<>();
	private List<MediaInfo> lmMediaQueue = new ArrayList<>();
	private List<MediaInfo> rtMediaQueue = new ArrayList<>();
	private List<MediaInfo> rbMediaQueue = new ArrayList<>();

	/**
	 * Each play id starts at -1, meaning nothing has been chosen yet. plus then yields 0 on the
	 * first step.
	 */
	private int tPlayID = -1;
	private int fvPlayID = -1;
	private int fhPlayID = -1;
	private int cPlayID = -1;
	private int bPlayID = -1;
	private int lmPlayID = -1;
	private int rtPlayID = -1;
	private int rbPlayID = -1;

	private MoreMediaCache() {
	}

	/**
	 * Template values without a case here fall through the switch and change no queue.
	 */
	public void initMediaQueue(String templateType) {
		switch (Template.toType(templateType)) {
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
			case LEFT_RIGTHTOP_RIGHTBOTTM:
				initMediaQueueByLocation("lm");
				initMediaQueueByLocation("rt");
				initMediaQueueByLocation("rb");
				break;
		}
	}

	private void initMediaQueueByLocation(String location) {
		// Loads from the database only when the region is empty, so repeated calls do not
		// duplicate the stored adverts.
		if (getMediaSizeByLocation(location) <= 0) {
			List<AdvertInfo> advertInfos = advertManager.getAdvertsByLocation(location);
			for (AdvertInfo advertInfo : advertInfos) {
				addMedia(location, advertInfo.getResPath(), advertInfo.getPno());
			}
		}

	}

	public int addMedia(String location, String path, String pno) {
		MediaInfo mf = new MediaInfo();
		mf.setPath(path);
		mf.setPno(pno);

		// Evicts before appending. For example, with 500 entries, index 0 is removed and the new
		// entry is added, so the size stays 500 and the returned index is 499.
		if (getMediaSizeByLocation(location) >= PlayerSize) {
			removeMedia(location, 0);
		}
		return addMedia(mf, location);
	}

	/**
	 * Matches the location exactly. An unknown location adds nothing and returns 0; otherwise the
	 * result is the new entry's index, which is always the last position.
	 */
	private int addMedia(MediaInfo m, String location) {
		int index = 0;
		if ("fv".equals(location)) {
			this.fvMediaQueue.add(m);
			index = fvMediaQueue.size() - 1;
		}
		if ("fh".equals(location)) {
			this.fhMediaQueue.add(m);
			index = fhMediaQueue.size() - 1;
		}
		if ("t".equals(location)) {
			this.tMediaQueue.add(m);
			index = tMediaQueue.size() - 1;
		}
		if ("c".equals(location)) {
			this.cMediaQueue.add(m);
			index = cMediaQueue.size() - 1;
		}
		if ("b".equals(location)) {
			this.bMediaQueue.add(m);
			index = bMediaQueue.size() - 1;
		}
		if ("lm".equals(location)) {
			this.lmMediaQueue.add(m);
			index = lmMediaQueue.size() - 1;
		}
		if ("rt".equals(location)) {
			this.rtMediaQueue.add(m);
			index = rtMediaQueue.size() - 1;
		}
		if ("rb".equals(location)) {
			this.rbMediaQueue.add(m);
			index = rbMediaQueue.size() - 1;
		}
		return index;
	}

	public int getMediaSizeByLocation(String location) {
		return getMediaInfoQueue(location).size();
	}

	/**
	 * Sums the regions the template shows; templates not handled here report 0.
	 */
	public int getMediaSizeByTemplate(String type) {
		int size = 0;
		switch (Template.toType(type)) {
			case SIGLE_SCREEN_FH:
				size = getMediaSizeByLocation("fh");
				break;
			case SIGLE_SCREEN_FV:
				size = getMediaSizeByLocation("fv");
				break;
			case TOP_CENTER_BOTTOM:
				size = getMediaSizeByLocation("c") + getMediaSizeByLocation("t") + getMediaSizeByLocation("b");
				break;
			case LEFT_RIGTHTOP_RIGHTBOTTM:
				size = getMediaSizeByLocation("lm") + getMediaSizeByLocation("rt") + getMediaSizeByLocation("rb");
				break;
		}
		return size;
	}

	/**
	 * Reads the list directly, so an id outside 0..size-1 throws IndexOutOfBoundsException.
	 */
	public MediaInfo getPlayAdvertById(String location, int id) {
		return getMediaInfoQueue(location).get(id);
	}

	/**
	 * Unlike addMedia, setPlayId and removeMedia, which ignore unknown codes, this returns
	 * rbMediaQueue for any unrecognised location, including null. Size queries on an unknown
	 * location therefore report the rb region's size.
	 */
	public List<MediaInfo> getMediaInfoQueue(String location) {
		return "fh".equals(location) ? fhMediaQueue : "fv".equals(location) ? fvMediaQueue : "t".equals(location) ?
				tMediaQueue : "c".equals(location) ? cMediaQueue : "b".equals(location) ? bMediaQueue : "lm".equals(location) ? lmMediaQueue :
				"rt".equals(location) ? rtMediaQueue : "rb".equals(location) ? rbMediaQueue : rbMediaQueue;
	}

	/**
	 * A negative value is first turned into the last index, then any value is wrapped by the size.
	 * With 3 entries, 5 becomes 2 and -1 becomes 2. With an empty region, the modulo by zero
	 * throws ArithmeticException, which is swallowed and leaves the play id unchanged.
	 */
	public void setIndex(String location, int value) {
		if (value < 0) {
			value = getMediaSizeByLocation(location) - 1;
		}
		try {
			setPlayId(location, value % getMediaSizeByLocation(location));
		} catch (Exception e) {
		}
	}

	public void setPlayId(String location, int value) {
		if ("fv".equals(location)) fvPlayID = value;
		if ("fh".equals(location)) fhPlayID = value;
		if ("t".equals(location)) tPlayID = value;
		if ("c".equals(location)) cPlayID = value;
		if ("b".equals(location)) bPlayID = value;
		if ("lm".equals(location)) lmPlayID = value;
		if ("rt".equals(location)) rtPlayID = value;
		if ("rb".equals(location)) rbPlayID = value;

	}


	/**
	 * True when the region holds at least one entry.
	 */
	public Boolean isUpdate(String location) {
		return getMediaSizeByLocation(location) == 0 ? false : true;
	}

	/**
	 * 条件取值
	 *
	 * @param location
	 * @param index
	 * @return
	 */
	public MediaInfo getMedia(String location, int index) {
		MediaInfo mm = null;
		//若队列为空或index为负数，返回Default视频
		if (isUpdate(location) && index >= 0) {
			try {
				// A positive index past the end throws inside the try, and the method then returns
				// null rather than a placeholder.
				mm = getMediaInfoQueue(location).get(index);
			} catch (Exception e) {

			}
		} else {
			// Placeholder for an empty region or a negative index. The index is stored as its
			// path, so an empty region with index 2 gives a Default entry with path "2".
			mm = new MediaInfo();
			mm.setType(MediaCache.MediaType.Default);
			mm.setPath(String.valueOf(index));
		}
		return mm;
	}

	/**
	 * An unrecognised location returns 0 instead of a stored play id.
	 */
	public int getPlayId(String location) {
		int id = 0;
		if ("fv".equals(location)) id = fvPlayID;
		if ("fh".equals(location)) id = fhPlayID;
		if ("t".equals(location)) id = tPlayID;
		if ("c".equals(location)) id = cPlayID;
		if ("b".equals(location)) id = bPlayID;
		if ("lm".equals(location)) id = lmPlayID;
		if ("rt".equals(location)) id = rtPlayID;
		if ("rb".equals(location)) id = rbPlayID;
		return id;
	}


	/**
	 * Steps back one entry with wrap-around. With 4 entries, play id 0 gives -1, which becomes 3;
	 * the initial play id -1 also gives 3. The region must be non-empty, since a size of 0 makes
	 * the modulo throw ArithmeticException. The result is not stored; callers pass it to setIndex.
	 */
	public int min(String location) {

		int index = getPlayId(location) - 1;

		if (index < 0) {
			index = getMediaSizeByLocation(location) - 1;
		}

		return index % getMediaSizeByLocation(location);
	}

	/**
	 * Steps forward one entry with wrap-around. With 4 entries, play id 3 gives 4 % 4 = 0, and the
	 * initial -1 gives 0. The negative branch is reached only when the play id is -2 or less. An
	 * empty region makes the modulo throw.
	 */
	public int plus(String location) {
		int index = getPlayId(location) + 1;
		if (index < 0) {
			index = getMediaSizeByLocation(location) - 1;
		}
		return index % getMediaSizeByLocation(location);
	}

	/**
	 * Shifts later entries down without touching the region's play id, which may then point to a
	 * different entry or past the end. An out-of-range index throws IndexOutOfBoundsException.
	 */
	public void removeMedia(String location, int index) {
		if ("fv".equals(location)) this.fvMediaQueue.remove(index);
		if ("fh".equals(location)) this.fhMediaQueue.remove(index);
		if ("t".equals(location)) this.tMediaQueue.remove(index);
		if ("c".equals(location)) this.cMediaQueue.remove(index);
		if ("b".equals(location)) this.bMediaQueue.remove(index);
		if ("lm".equals(location)) this.lmMediaQueue.remove(index);
		if ("rt".equals(location)) this.rtMediaQueue.remove(index);
		if ("rb".equals(location)) this.rbMediaQueue.remove(index);
	}

	/**
	 * Removes the first entry equal to media by its equals method; nothing happens if it is absent
	 * or the location is unknown.
	 */
	public void removeMedia(String location, MediaInfo media) {
		if ("fv".equals(location)) this.fvMediaQueue.remove(media);
		if ("fh".equals(location)) this.fhMediaQueue.remove(media);
		if ("t".equals(location)) this.tMediaQueue.remove(media);
		if ("c".equals(location)) this.cMediaQueue.remove(media);
		if ("b".equals(location)) this.bMediaQueue.remove(media);
		if ("lm".equals(location)) this.lmMediaQueue.remove(media);
		if ("rt".equals(location)) this.rtMediaQueue.remove(media);
		if ("rb".equals(location)) this.rbMediaQueue.remove(media);
	}

	/**
	 * Empties the whole queue of one region; its play id is kept.
	 */
	public void removeOneMedia(String location) {
		if ("fv".equals(location)) this.fvMediaQueue.clear();
		if ("fh".equals(location)) this.fhMediaQueue.clear();
		if ("t".equals(location)) this.tMediaQueue.clear();
		if ("c".equals(location)) this.cMediaQueue.clear();
		if ("b".equals(location)) this.bMediaQueue.clear();
		if ("lm".equals(location)) this.lmMediaQueue.clear();
		if ("rt".equals(location)) this.rtMediaQueue.clear();
		if ("rb".equals(location)) this.rbMediaQueue.clear();
	}

	/**
	 * Empties all eight queues but leaves every play id as it was.
	 */
	public void clearAll() {
		this.tMediaQueue.clear();
		this.fvMediaQueue.clear();
		this.fhMediaQueue.clear();
		this.cMediaQueue.clear();
		this.bMediaQueue.clear();
		this.lmMediaQueue.clear();
		this.rtMediaQueue.clear();
		this.rbMediaQueue.clear();
	}

	/**
	 * The first call creates both the AdvertManager and the cache, and later calls return the same
	 * cache.
	 */
	public static MoreMediaCache getInstance() {
		if (cache == null) {
			advertManager = new AdvertManager();
			cache = new MoreMediaCache();
		}
		return cache;
	}
}
