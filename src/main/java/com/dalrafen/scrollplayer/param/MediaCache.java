/*
 * Keeps the player's shared media state in one lazily created instance. mediaQueue is the playlist
 * read from the media directory and capped at PlayerSize. headQueue and picQueue serve the two
 * modes chosen by AppConfig.isDefaultWx, and playID is the current position. When mediaQueue is
 * empty the playlist falls back to the bundled images array. Position helpers wrap playID modulo
 * the list size and treat a negative playID as the last item. Decoded pictures sit in static
 * soft-reference maps, so memory pressure can drop them and a later read decodes again.
 */
package com.dalrafen.scrollplayer.param;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.view.util.ImageUtil;
import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.util.FileUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MediaCache {

	/**
	 * Singleton instance; clearCache sets it to null, so the next getInstance builds a fresh one
	 * with empty lists.
	 */
	private static volatile MediaCache cache;
	/**
	 * Upper bound on mediaQueue length. initResource reloads it from AppConfig, and addMedia
	 * evicts the oldest entry once the bound is reached.
	 */
	public static int PlayerSize = 50;
	/**
	 * Fallback pictures used while mediaQueue is empty; a default MediaInfo's path holds an index
	 * into this array.
	 */
	public static int[] images = new int[] { R.drawable.example1,
			R.drawable.example2, R.drawable.example3 };
	/**
	 * Keys are either file paths or resource ids as decimal text, all in one map. A found entry
	 * can hold a cleared reference, which callers treat as a miss.
	 */
	private static ConcurrentHashMap<String, SoftReference<Drawable>> drawableCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();

	public static ConcurrentHashMap<String, SoftReference<Bitmap>> bitampCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	private int playID = -1;

	public static enum MediaType {
		Default(0),
		Video(1),
		Text(2),
		Picture(3),
		WebView(4),
		Stream(5),
		Sound(6), 
		NetVideo(7);
		
		int value = 0;

		MediaType(int _value) {
			this.value = _value;
		}

		/**
		 * Codes 0 to 7 map one-to-one to the constants; any other code gives Default.
		 */
		public static MediaType valueOf(int value) {
			switch (value) {
			case 0:
				return Default;
			case 1:
				return Video;
			case 2:
				return Text;
			case 3:
				return Picture;
			case 4:
				return WebView;
			case 5:
				return Stream;
			case 6:
				return Sound;
			case 7:
				return NetVideo;
			default:
				return Default;
			}
		}

		public int Value() {
			return this.value;
		}
	}

	public List<MediaInfo> mediaQueue = new ArrayList<MediaInfo>();
	
	/**
	 * Orders files by the integer FileUtil derives from each name, ascending. Equal numbers fall
	 * back to a case-insensitive name compare. initResource relies on this order to keep the last
	 * PlayerSize files.
	 */
	Comparator<File> compar =    new Comparator<File>() {
		@Override
		public int compare(File file1, File file2)
		{
			int num1 =FileUtil.isInteger(FileUtil.GetRealFileName(file1.getName()));
			int num2 =FileUtil.isInteger(FileUtil.GetRealFileName(file2.getName()));
			if(num1 == num2){
				return file1.getName().compareToIgnoreCase(file2.getName());
			}
			else
				return num1 - num2;
		}
    };

	public List<MediaInfo> headQueue = new ArrayList<MediaInfo>();
	public List<MediaInfo> picQueue = new ArrayList<MediaInfo>();

	private MediaCache() {
	}

	public static MediaCache getInstance() {
		if (cache == null) {
			cache = new MediaCache();
		}
		return cache;
	}

	/**
	 * Returns the cached drawable for path, or decodes it at the given size and caches it. The key
	 * is the path alone, so a later call with another size gets the picture decoded first while it
	 * stays in memory.
	 */
	public Drawable readSafeDrawable(String path, int size) {
		SoftReference<Drawable> softBitmap = drawableCache.get(path);
		Drawable now;
		if (softBitmap == null || softBitmap.get() == null) {
			Bitmap bit = ImageUtil.decodeFile(path, size);
			now = new BitmapDrawable(Application.getInstance().getResources(),
					bit);
			drawableCache.put(path, new SoftReference<Drawable>(now));
		} else {
			now = softBitmap.get();
		}
		return now;
	}
	
	/**
	 * Same lookup for a resource id, keyed by the id as decimal text in the shared drawable map.
	 */
	public Drawable readSafeDrawable(int id) {
		SoftReference<Drawable> softBitmap = drawableCache
				.get(String.valueOf(id));
		Drawable now;
		if (softBitmap == null || softBitmap.get() == null) {
			Bitmap bit = ImageUtil.readBitMap(Application.getInstance().getResources(), id);
			now = new BitmapDrawable(Application.getInstance().getResources(),
					bit);
			drawableCache.put(String.valueOf(id), new SoftReference<Drawable>(
					now));
		} else {
			now = softBitmap.get();
		}
		return now;
	}

	/**
	 * Static variant that returns a raw Bitmap from a separate map, so a resource read here and
	 * through readSafeDrawable(int) is decoded and held twice.
	 */
	public static Bitmap readSafeBitmap(int id) {
		SoftReference<Bitmap> softBitmap = bitampCache.get(String.valueOf(id));
		Bitmap bit;
		if (softBitmap == null || softBitmap.get() == null) {
			bit = ImageUtil.readBitMap(Application.getInstance()
					.getResources(), id);
			bitampCache.put(String.valueOf(id), new SoftReference<Bitmap>(bit));
		} else {
			bit = softBitmap.get();
		}
		return bit;
	}

	/**
	 * A negative playID is first set to the last position, then the value wraps. With 5 items,
	 * playID -1 yields 4 and playID 7 yields 2. The size counts the default images while
	 * mediaQueue is empty, so it stays nonzero.
	 */
	public int getIndex() {
		if(playID < 0 )playID = getInstance().getMediaSize() - 1;
		return playID % getInstance().getMediaSize();
	}

	/**
	 * Stores count modulo the media size, and a negative count means the last item: setIndex(-1)
	 * with 3 default images stores 2.
	 */
	public void setIndex(int count) {
		if(count < 0) count = getInstance().getMediaSize() - 1;
		playID =  count % getInstance().getMediaSize(); 
	}

	/**
	 * Computes the next position without changing playID: with 5 items, playID 4 gives 0 and
	 * playID -1 gives 0.
	 */
	public int plus() {
		int index = playID;
		index  = index + 1 ;
		if(index < 0) index = getInstance().getMediaSize() - 1;
		return index % getInstance().getMediaSize();
	}

	/**
	 * Computes the previous position, also without changing playID: with 5 items, playID 0 gives
	 * 4.
	 */
	public int min() {
		int index = playID;
		index  = index - 1 ;
		if(index < 0) index = getInstance().getMediaSize() - 1;
		return index % getInstance().getMediaSize();
	}

	/**
	 * True when mediaQueue holds at least one entry; many methods use this to choose between real
	 * media and the default images.
	 */
	public Boolean isUpdate() {
		if (mediaQueue.size() == 0)
			return false;
		else
			return true;
	}

	public int getTaskSize() {
		return mediaQueue.size();
	}

	/**
	 * Reads mediaQueue directly, so an out-of-range index throws instead of falling back to
	 * defaults.
	 */
	public MediaType isType(int index) {
		MediaInfo media = mediaQueue.get(index);
		return media.getType();
	}

	public int getDefaultSize() {
		
		return images.length;	
	}
	
	public int getMediaSize() {
		if (isUpdate())
			return mediaQueue.size();
		else
			return getDefaultSize();
	}

	public int getSDsize() {
		return mediaQueue.size();
	}

	/**
	 * Appends a file and returns its new position, which is always the last. An existing entry
	 * with the same getIndex key is removed first, so the file moves to the end. Otherwise, at
	 * PlayerSize entries the oldest at position 0 is dropped: with PlayerSize 50 and 50 entries, a
	 * new key drops entry 0 and returns 49.
	 */
	public int addMedia(String path) {
		MediaInfo media = new MediaInfo();
		media.setPath(path);

		if (removeMedia(media.getIndex())) {   //如果存在就干掉原来的把自己加进去
			mediaQueue.add(media);
			return mediaQueue.size() - 1;
		}

		if (mediaQueue.size() >= PlayerSize) {
			mediaQueue.remove(0);
			mediaQueue.add(media);
			return mediaQueue.size() - 1;
		} else {
			mediaQueue.add(media);
			return mediaQueue.size() - 1;
		}
	}

	/**
	 * Real entries come back only when mediaQueue is nonempty and index is not negative; an index
	 * past the end throws. Otherwise a Default placeholder is built. Its path is the index as
	 * text, which MediaInfo.getdefault parses back to pick from images. Its name is the
	 * myphoto_exp string followed by index + 1.
	 */
	public MediaInfo getMedia(int index) {
		if (isUpdate() && index >= 0) {
			return mediaQueue.get(index);
		} else {
			MediaInfo media = new MediaInfo();
			media.setType(MediaType.Default);
			media.setPath(String.valueOf(index));
			media.setName(Application.getInstance().getResources()
					.getString(R.string.myphoto_exp) + (index + 1));

			return media;
		}
	}
	
	/**
	 * With an empty queue the placeholder has no path, so getPath on it returns null.
	 */
	public MediaInfo getNowMedia( ) {
		if (isUpdate()) {
			return mediaQueue.get(getIndex());
		} else {
			MediaInfo media = new MediaInfo();
			media.setType(MediaType.Default);
			return media;
		}
	}

	/**
	 * Returns null while mediaQueue is empty, so callers must handle a missing picture.
	 */
	public Drawable getBitmap(int index, Boolean award) {
		if (isUpdate())
			return getMedia(index).getBitmap(award);
		else
			return null;
	}

	public Drawable getBitmapMedia(MediaInfo media, Boolean award) {
		if (isUpdate())
			return media.getBitmap(award);
		else
			return null;
	}
	/**
	 * Linear search by getIndex key; returns the first matching position, or -1.
	 */
	public int getPlace(String pno)
	{
		for (int i = 0; i < mediaQueue.size(); i++) {
			MediaInfo media = mediaQueue.get(i);
			if (media.getIndex().equals(pno)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Removes the item at playID modulo the size and steps playID back one, so plus() points at
	 * the item that shifted into the gap. With playID 2 of 5, item 2 goes and playID becomes 1.
	 * Does nothing while playID is negative or the queue is empty.
	 */
	public void removeNow() {
		if(playID >= 0 ){
			if ( mediaQueue.size() > 0) {
				int index = playID % mediaQueue.size();
				mediaQueue.remove(index);
				playID = index - 1;
			}
		}
	}
	
	/**
	 * Decrements i after a removal because the next element shifts into slot i and would otherwise
	 * be skipped.
	 */
	public void removeType(MediaType type) {
		for (int i = 0; i < mediaQueue.size(); i++) {
			MediaInfo media = mediaQueue.get(i);
			if (media.getType() == type) {
				mediaQueue.remove(i);
				i--;
			}
		}
	}

	/**
	 * Removes only the first entry whose key equals pno, case-sensitively, and reports whether one
	 * was found.
	 */
	public Boolean removeMedia(String pno) {

		for (int i = 0; i < mediaQueue.size(); i++) {
			MediaInfo media = mediaQueue.get(i);
			if (media.getIndex().equals(pno)) {
				mediaQueue.remove(media);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Reports whether any entry's key matches id, ignoring case; the queue is not modified.
	 */
	public Boolean deleteMedia(String id) {
		Boolean exist = false;
		for (int i = 0; i < mediaQueue.size(); i++) {
			MediaInfo media = mediaQueue.get(i);
			if (media.getIndex().compareToIgnoreCase(id) == 0) {
				exist = true;
				break;
			}
		}
		return exist;
	}

	/**
	 * Deletes the current item's file, ignoring any failure such as a null path, then drops the
	 * item from the queue through removeNow.
	 */
	public void deleteNow() {
		try {
			FileUtil.delFile(this.getNowMedia().getPath());
		} catch (Exception e) {
		}
		removeNow();
	}

	/**
	 * Removes by position, unlike the overloads that match by key or by object.
	 */
	public void removeMedia(int id) {
		mediaQueue.remove(id);
	}

	public void removeMedia(MediaInfo info) {
		mediaQueue.remove(info);
	}

	public void clearPlayer() {
		mediaQueue.clear();
	}

	/**
	 * Empties mediaQueue and headQueue, deletes the files in the head, media and temp directories,
	 * removes every Item row and clears AppConfig. picQueue and playID are left as they are.
	 */
	public void clearAll() {
		mediaQueue.clear();
		headQueue.clear();
		FileUtil.delAllFile(AppConfig.getInstance().Head_DIR);
		FileUtil.delAllFile(AppConfig.getInstance().Media_DIR);
		FileUtil.delAllFile(AppConfig.getInstance().Temp_DIR);
		AppConfig.getInstance().getDb().deleteByWhere(Item.class, "1=1");
		AppConfig.getInstance().clear();
		System.gc();
	}

	/**
	 * Like clearAll, but also resets playID to -1. It keeps the temp directory and the rest of
	 * AppConfig, and only blanks the scroll text.
	 */
	public void clearGallery() {
		playID = -1;
		mediaQueue.clear();
		headQueue.clear();
		FileUtil.delAllFile(AppConfig.getInstance().Head_DIR);
		FileUtil.delAllFile(AppConfig.getInstance().Media_DIR);
		AppConfig.getInstance().getDb().deleteByWhere(Item.class, "1=1");
		AppConfig.getInstance().setScrollText("");
		System.gc();
	}

	/**
	 * Reloads mediaQueue from Media_DIR, keeping the last PlayerSize files in comparator order.
	 * With 60 files and PlayerSize 50, the loop starts at 10 and adds 50. A null or empty listing
	 * leaves the queue empty.
	 */
	public void initResource() {
		PlayerSize = AppConfig.getInstance().getPlayerSize();
		mediaQueue.clear();
		headQueue.clear();
		File[] imagefiles = FileUtil.getFilesFromDir(
				AppConfig.getInstance().Media_DIR, FileUtil.MediafileFilter);
		if (imagefiles == null || imagefiles.length == 0)
			return;

		Arrays.sort(imagefiles,compar);

		int count = imagefiles.length;

		if (count > PlayerSize)
			count = PlayerSize;

		for (int i = 0 + (imagefiles.length - count); i < imagefiles.length; i++) {
			MediaInfo imageinfo = new MediaInfo();
			imageinfo.setPath(imagefiles[i].getPath());
			mediaQueue.add(imageinfo);
		}
	}
	
	/**
	 * Same load, but from the given directory instead of Media_DIR.
	 */
	public void initResource(String dir) {
		PlayerSize = AppConfig.getInstance().getPlayerSize();
		mediaQueue.clear();
		headQueue.clear();
		File[] imagefiles = FileUtil.getFilesFromDir(dir, FileUtil.MediafileFilter);
		if (imagefiles == null || imagefiles.length == 0)
			return;

		Arrays.sort(imagefiles,compar); 

		int count = imagefiles.length;

		if (count > PlayerSize)
			count = PlayerSize;

		for (int i = 0 + (imagefiles.length - count); i < imagefiles.length; i++) {
			MediaInfo imageinfo = new MediaInfo();
			imageinfo.setPath(imagefiles[i].getPath());
			mediaQueue.add(imageinfo);
		}
	}

	/**
	 * Checks the media directory on disk, not mediaQueue.
	 */
	public Boolean haveResource() {
		File[] imagefiles = FileUtil.getFilesFromDir(
				AppConfig.getInstance().Media_DIR, FileUtil.MediafileFilter);
		if (imagefiles == null || imagefiles.length <= 0)
			return false;
		return true;
	}

	/**
	 * Empties the lists and drops the singleton. Holders of the old instance keep using it, while
	 * getInstance returns a new one.
	 */
	public void clearCache() {
		if( mediaQueue != null)
			mediaQueue.clear();

		if( headQueue != null)
			headQueue.clear();

		if( cache != null)
		{
			cache = null;
		}
		System.gc();
		System.runFinalization();
	}
	
	/**
	 * In isDefaultWx mode, rebuilds headQueue from the database, one Item per distinct non-null
	 * name, each pointing at its head file under Head_DIR. In the other mode it loads picQueue
	 * instead.
	 */
	public void Init() {
		if (AppConfig.getInstance().isDefaultWx()) {
			headQueue.clear();
			List<Item> db = AppConfig.getInstance().getDb()
					.findAllByWhere(Item.class, "name is not null group by name");
			for (int i = 0; i < db.size(); i++) {
				Item item = db.get(i);
				MediaInfo imageinfo = new MediaInfo();
				imageinfo.setPath(AppConfig.getInstance().Head_DIR + "/"
						+ item.getHead());
				imageinfo.setName(item.getName());
				headQueue.add(imageinfo);
			}
		} else
			picInit();
	}
	
	
	/**
	 * Size of the list for the current mode. The head accessors below wrap playID by this size, so
	 * they throw ArithmeticException when it is zero.
	 */
	public  int getHeadSize() {
		if (AppConfig.getInstance().isDefaultWx())
			return headQueue.size();
		else
			return picQueue.size();
	}
	
	/**
	 * Only outside isDefaultWx mode, appends the media at position next, or a default placeholder,
	 * to picQueue.
	 */
	public void addInAward(int next){
		if (AppConfig.getInstance().isDefaultWx() == false)
			picQueue.add(getMedia(next));
	}
	
	public void setPlayId(int id) {
		playID = id;
	}

	public int getPlayId() {
		return playID;
	}
	
	public Drawable getHeadBitmap() {
		int index = playID;
		if(index < 0 ) index = getHeadSize() - 1;
		index = index % getHeadSize();
		return headQueue.get( index ).getBitmap(true);
	}

	public MediaInfo getHeadItem() {
		int index = playID;
		if(index < 0 ) index = getHeadSize() - 1;
		index = index % getHeadSize();
		return headQueue.get( index );
	}

	/**
	 * Removes the current head without changing playID.
	 */
	public void removeNowHeads() {
		int index = playID;
		if(index < 0 ) index = getHeadSize() - 1;
		index = index % getHeadSize();
		headQueue.remove( index );
	}
	
	/**
	 * Loads every image file from the media directory in listing order, with no sort and no
	 * PlayerSize cap.
	 */
	public void picInit() {
		picQueue.clear();
		File[] imagefiles = FileUtil.getFilesFromDir(
				AppConfig.getInstance().Media_DIR, FileUtil.imagefileFilter);
		if (imagefiles == null || imagefiles.length == 0)
			return;

		for (int i = 0; i < imagefiles.length; i++) {
			MediaInfo imageinfo = new MediaInfo();
			imageinfo.setPath(imagefiles[i].getPath());
			picQueue.add(imageinfo);
		}
			
	} 
	
	public int getPicSize() {
		return picQueue.size();
	}
	
	/**
	 * Wraps playID against picQueue: with 3 pictures, playID -1 gives 2 and playID 4 gives 1. An
	 * empty picQueue throws ArithmeticException.
	 */
	public Drawable getPicBitmap(Boolean award){
		int index = playID;
		if(index < 0 ) index = getPicSize() - 1;
		index = index % getPicSize();
		return picQueue.get(index).getBitmap(award);
	}
	
	public String getPicIndex(){
		int index = playID;
		if(index < 0 ) index = getPicSize() - 1;
		index = index % getPicSize();
		return picQueue.get(index).getIndex();
	}
	
	/**
	 * Removes the current picture and leaves playID unchanged.
	 */
	public void removePic(){
		int index = playID;
		if(index < 0 ) index = getPicSize() - 1;
		index = index % getPicSize();
		picQueue.remove(index);
	}

}
