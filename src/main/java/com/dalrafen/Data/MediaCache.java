/*
 * Singleton that holds the media playlist (mediaQueue), a head list and a picture list, plus
 * static soft-reference caches of decoded images keyed by file path or resource id. One play
 * position, playID, is shared by the index helpers, the removal methods and the head and picture
 * accessors; any negative value is read as "the last item". When mediaQueue is empty the playlist
 * falls back to the built-in images array, so getMediaSize is at least the array length.
 * initResource refills the playlist from a media directory, and clearAll or clearGallery wipe the
 * lists, the directories and the stored Item rows.
 */
package com.dalrafen.Data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dalrafen.scrollplayer.NapaApp;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.utils.AppConfig;
import com.dalrafen.utils.CommonUtils;
import com.dalrafen.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MediaCache {
	/**
	 * Each type carries a fixed int code; valueOf(int) maps the code back and turns any unknown
	 * code into Default, while the enum's own valueOf(String) is still available.
	 */
	public enum MediaType {
		Default(0), // 默认
		Video(1), // 视频
		Text(2), // 文本
		Picture(3), // 图片
		WebView(4), // Web content
		Stream(5),
		Sound(6),// 音频
		NetVideo(7);
		int value = 0;
		MediaType(int _value){ value = _value; }
		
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
			return value;
		}
		
	};
    /**
     * Created lazily by getInstance; clearCache sets it back to null, so the next getInstance
     * builds a fresh, empty instance.
     */
    private static volatile MediaCache cache;
    /**
     * Keys are file paths or a resource id as a String, but not the decode size, so whichever size
     * is requested first for a path is what later calls get. Soft references let the garbage
     * collector free images under memory pressure, and a cleared entry is simply decoded again.
     */
    private static ConcurrentHashMap<String, SoftReference<Drawable>> drawableCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
    /**
     * Separate from drawableCache: the Bitmap and Drawable readers never share entries, even for
     * the same key.
     */
    public static ConcurrentHashMap<String, SoftReference<Bitmap>> bitampCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
    /**
     * Ordered playlist; addMedia and initResource keep it at no more than PlayerSize entries.
     */
    public List<MediaInfo> mediaQueue = new ArrayList<MediaInfo>();
    /**
     * Default cap, replaced by the AppConfig value each time initResource runs.
     */
    public static int PlayerSize = 10000;
	/**
	 * Built-in samples used while mediaQueue is empty; getMedia(int) stores the sample's array
	 * index as the placeholder's path, and MediaInfo.getdefault parses it back.
	 */
	public static int[] images = {R.drawable.example1, R.drawable.example2, R.drawable.example3};
    /**
     * Returns the cached Drawable if its soft reference still holds one; otherwise it decodes the
     * file at the given size through CommonUtils.decodeFile, wraps it, caches it and returns it.
     */
    public Drawable readSafeDrawable(String path, int size){
    	Drawable now;
    	SoftReference<Drawable> softBitmap =  drawableCache.get(path);
	    if (softBitmap != null && softBitmap.get() != null) {  
	         //有软引用且不为空   
	    	now = softBitmap.get(); 	    
		}else {  
			Bitmap bit = CommonUtils.decodeFile(path, size);// 把图片读取到内存中
			now = new BitmapDrawable(bit);
			drawableCache.put(path, new SoftReference<Drawable>(now));
	    } 
	    return now;
    }
    
    public Drawable readSafeDrawable(int id){
    	Drawable now;
    	SoftReference<Drawable> softBitmap =  drawableCache.get(String.valueOf(id));
	    if (softBitmap != null && softBitmap.get() != null) {  
	         //有软引用且不为空   
	    	now = softBitmap.get(); 	    
		}else {  
			// The raw resource stream is closed in the finally block even if decoding throws.
			InputStream is = NapaApp.getInstance().getResources().openRawResource(id);
			Bitmap bit;
			try {
				bit = BitmapFactory.decodeStream(is);// 把图片读取到内存中
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			now = new BitmapDrawable(bit);
			drawableCache.put(String.valueOf(id), new SoftReference<Drawable>(now));
	    } 
	    return now;
    }
    
    /**
     * Static Bitmap counterpart of readSafeDrawable, using bitampCache.
     */
    public static Bitmap readSafeBitmap(String path, int size){
    	Bitmap bit;
    	SoftReference<Bitmap> softBitmap =  bitampCache.get(path);
	    if (softBitmap != null && softBitmap.get() != null) {  
	         //有软引用且不为空   
	    	bit = softBitmap.get(); 	    
		}else {  
			bit = CommonUtils.decodeFile(path, size);// 把图片读取到内存中
			bitampCache.put(path, new SoftReference<Bitmap>(bit));
	    } 
	    return bit;
    }
    
    public static Bitmap readSafeBitmap(int id){
    	Bitmap bit;
    	SoftReference<Bitmap> softBitmap =  bitampCache.get(String.valueOf(id));
	    if (softBitmap != null && softBitmap.get() != null) {  
	         //有软引用且不为空   
	    	bit = softBitmap.get(); 	    
		}else {  
			bit = CommonUtils.readBitMap(NapaApp.getInstance(), id);
			bitampCache.put(String.valueOf(id), new SoftReference<Bitmap>(bit));
	    } 
	    return bit;
    }
    
    
    /**
     * Negative means no position yet; -1 is the starting value.
     */
    int playID = -1;
	/**
	 * A negative playID is first stored as the last index. For example, with the 3 built-in images
	 * and playID -1, playID becomes 2 and 2 is returned; with 5 queued items and playID 7 it
	 * returns 2 and leaves playID at 7.
	 */
	public int GetIndex(){
	    if (playID < 0) { // set last play position for first launching.
	    	playID = getInstance().getMediaSize()-1;
	    } 
        return playID%getInstance().getMediaSize();
    }
    
	/**
	 * Stores the index reduced modulo the size: with 5 items, setIndex(7) stores 2 and
	 * setIndex(-4) stores 4.
	 */
	public void setIndex(int index) {
		if (index < 0) { // set last play position for first launching.
			index = getInstance().getMediaSize()-1;
		}
		playID = index % getInstance().getMediaSize();
	}
	
	/**
	 * Computes the following position without storing it: with 5 items, playID 4 gives 0 and
	 * playID -1 gives 0.
	 */
	public int plus(){
		int next = playID;
		next = next+1;
        if (next < 0) { // set last play position for first launching.
        	next = getInstance().getMediaSize()-1;
        } 
        return next%getInstance().getMediaSize();
	}

	/**
	 * Computes the previous position without storing it, wrapping below zero to the last index:
	 * with 5 items, playID 0 gives 4.
	 */
	public int min(){
		int next = playID;
		next = next - 1;
        if (next < 0) { // set last play position for first launching.
            next = getInstance().getMediaSize()-1;
        } 
        return next%getInstance().getMediaSize();
	}
	 
    public static MediaCache getInstance(){
        if(cache == null){
            cache = new MediaCache();
        }
        return cache;
    }
    
    /**
     * Decides between the real playlist and the built-in sample fallback in the methods below.
     */
    public Boolean isUpdate(){
    	return mediaQueue.size() == 0 ? false : true;
    }
    
    public int getTaskSize(){
    	return mediaQueue.size();
    }
    
    /**
     * List.get throws IndexOutOfBoundsException for a position outside the queue.
     */
    public MediaType isType(int position){
    	MediaInfo media = mediaQueue.get(position);
    	return media.getType();
    };
    
	public int getDefaultSize() {
		return images.length;
	}
    
	/**
	 * Never zero, because an empty queue falls back to images.length; this is what keeps the
	 * modulo operations in the index helpers from dividing by zero.
	 */
	public int getMediaSize(){
		return isUpdate() ? mediaQueue.size() : getDefaultSize();
	}
	
	public int getSDsize(){
		return mediaQueue.size();
	}
	
    /**
     * Any existing entry with the same index key (derived from the path) is removed first, so
     * re-adding a file moves it to the end. Otherwise, when the queue is full, the oldest entry at
     * position 0 is dropped. In every branch the new item ends up last, and size-1 is returned.
     */
    public int addMedia(String path){
    	MediaInfo media = new MediaInfo();
    	media.setPath(path);
    	int index = 0;
    	if(removeMedia(media.getIndex())){
    		mediaQueue.add(media);
    		index = mediaQueue.size()-1;
    	}else if(mediaQueue.size()>= PlayerSize){
    		mediaQueue.remove(0);
    		mediaQueue.add(media);
    		index = mediaQueue.size()-1;
    	}else{
    		mediaQueue.add(media);
    		index = mediaQueue.size()-1;
    	}
    	return index;
    }
    
    /**
     * With an empty queue or a negative position, this returns an unqueued Default placeholder
     * whose path is the position as text and whose name is the localized label plus position+1;
     * for example, position 0 gives a path of "0" and a name ending in "1".
     */
    public MediaInfo getMedia(int position){
    	MediaInfo media;
    	if(isUpdate() && position >= 0){
    		media = mediaQueue.get(position);
    	}else{
	    	 media=new MediaInfo();
	    	 media.setType(MediaType.Default);
	    	 media.setPath(String.valueOf(position));
	    	 media.setName(NapaApp.getInstance().getResources().getString(R.string.myphoto_exp) + (position+1)); 
    	}
    	return media;
    }
    
    /**
     * Uses GetIndex, so it may also turn a negative playID into the last index.
     */
    public MediaInfo getMedia(){
    	MediaInfo media;
    	if(isUpdate()){
    		media = mediaQueue.get(GetIndex());
    	}else{
	    	 media = new MediaInfo();
	    	 media.setType(MediaType.Default);
    	}
    	return media;
    }
    
    /**
     * Returns null while the queue is empty, even though getMedia would supply a placeholder.
     */
    public Drawable getBitmap(int dynamicIndex, Boolean miniImage){
    	Drawable bitmap=null;
    	if(isUpdate()){
    		MediaInfo media=getMedia(dynamicIndex);
    		bitmap = media.getBitmap(miniImage);
    	}
    	return bitmap;
    }
    
    /**
     * Returns null while mediaQueue is empty, even if a media item is passed in.
     */
    public Drawable getBitmapMedia(MediaInfo media, Boolean miniImage){
    	Drawable bitmap=null;
    	if(isUpdate()){
    		bitmap = media.getBitmap(miniImage);
    	}
    	return bitmap;
    }
    
    
	/**
	 * Linear, case-sensitive search on the index key; returns the first matching position, or -1
	 * if there is none.
	 */
	public int getPlace(String pno){
		for(int i=0;i<mediaQueue.size();i++){
			MediaInfo pp=mediaQueue.get(i);
			if(pp.getIndex().equals(pno)){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Reduces playID to a valid slot, removes that item, then steps back one so that plus() points
	 * at the item that slid into the freed slot. For example, with playID 2 of 5, item 2 is
	 * removed and playID becomes 1; removing at playID 0 leaves -1, which the helpers read as the
	 * last item.
	 */
	public void removeNow(){
		if(playID >= 0 && mediaQueue.size()>0){
			playID = playID % mediaQueue.size();
			mediaQueue.remove(playID);
			playID--;			
		}
	}
	
	/**
	 * The i-- after a removal re-checks the element that shifted into slot i, so consecutive
	 * matches are all removed.
	 */
	public void removeType(MediaType type){
		for(int i=0;i<mediaQueue.size();i++){
			MediaInfo pp=mediaQueue.get(i);
			if(pp.getType() == type){
				mediaQueue.remove(i);
				i--;
			}
		}
	}
	
	/**
	 * Removes only the first entry whose index key matches exactly, and reports whether one was
	 * found.
	 */
	public Boolean removeMedia(String pno){
		Boolean isDel=false;
		for(int i=0;i<mediaQueue.size();i++){
			MediaInfo pp=mediaQueue.get(i);
			if(pp.getIndex().equals(pno)){
				mediaQueue.remove(pp);
				isDel=true;
				break;
			}
		}
		return isDel;
	}
	
	/**
	 * Only reports whether an entry with a case-insensitively equal index key exists; the queue is
	 * left unchanged.
	 */
	public Boolean deleteMedia(String pno){
		Boolean exist=false;
		for(int i=0;i<mediaQueue.size();i++){
			MediaInfo pp=mediaQueue.get(i);
			if(pp.getIndex().compareToIgnoreCase(pno)==0){
				exist=true;
				break;
			}
		}
		return exist;
	}
    
    /**
     * A failure to delete the file is printed and ignored, and the current entry is still removed
     * from the queue.
     */
    public void deleteNow(){
    	try {
    		FileUtil.delFile(getMedia().getPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
    	removeNow();
    }
    
    public void removeMedia(int index){
    	mediaQueue.remove(index);
    }

    public void removeMedia(MediaInfo imageinfo){
    	mediaQueue.remove(imageinfo);
    }
	
    public void clearPlayer(){
    	mediaQueue.clear();
    }
    
	/**
	 * The "1=1" condition matches every Item row, so all stored items are deleted along with the
	 * three directories; AppConfig.delete is also called.
	 */
	public void clearAll(){
		mediaQueue.clear();
		headQueue.clear();
		AppConfig.getInstance().setScrollText("");
		
		FileUtil.delAllFile(AppConfig.getInstance().Head_DIR);
		FileUtil.delAllFile(AppConfig.getInstance().Media_DIR);
		FileUtil.delAllFile(AppConfig.getInstance().Temp_DIR);
		AppConfig.getInstance().getDb().deleteByWhere(Item.class, "1=1");
		AppConfig.getInstance().delete();
    	System.gc();
	}
	/**
	 * Same as clearAll, except that Temp_DIR is kept and AppConfig.delete is not called.
	 */
	public void clearGallery(){
		mediaQueue.clear();
		headQueue.clear();
		FileUtil.delAllFile(AppConfig.getInstance().Head_DIR);
		FileUtil.delAllFile(AppConfig.getInstance().Media_DIR);
		AppConfig.getInstance().getDb().deleteByWhere(Item.class, "1=1");
		AppConfig.getInstance().setScrollText("");
    	System.gc();
	}
	
	/***
	 * 初始化媒体资源
	 */
	public void initResource(){
		// The cap is re-read first so that the trimming below uses the current setting.
		PlayerSize = AppConfig.getInstance().getPlayerSize();
		mediaQueue.clear();
		headQueue.clear();
		
		File []imagefile;
		imagefile = FileUtil.getFilesFromDir(AppConfig.getInstance().Media_DIR, FileUtil.MediafileFilter);
		if (imagefile==null||imagefile.length == 0){
			return;		 
		 }
		// Sorting with compar puts files in ascending numeric name order, so the loop keeps the
		// last entries.
		Arrays.sort(imagefile, compar);
		
		int minlength = imagefile.length;
		if(minlength>PlayerSize)
			 minlength	= PlayerSize;
		
		// Keeps only the last minlength files: with 12 files and PlayerSize 10 the loop starts at
		// 2 and queues files 2 through 11.
		for(int i=imagefile.length-minlength;i<imagefile.length;i++){
			MediaInfo imageinfo = new MediaInfo();
			imageinfo.setPath(imagefile[i].getPath());
			mediaQueue.add(imageinfo);
		}
	}
	
	/***
	 * 初始化媒体资源
	 */
	public void initResource(String path){
		// Same procedure as initResource() but for any directory; it also clears headQueue, and an
		// empty or unreadable directory leaves both lists empty.
		PlayerSize = AppConfig.getInstance().getPlayerSize();
		mediaQueue.clear();
		headQueue.clear();
		File []imagefile;
		imagefile = FileUtil.getFilesFromDir(path, FileUtil.MediafileFilter);
		if (imagefile==null||imagefile.length == 0){
			return;		 
		 }
		Arrays.sort(imagefile, compar);
		
		int minlength = imagefile.length;
		if(minlength>PlayerSize)
			 minlength	= PlayerSize;
		
		for(int i=imagefile.length-minlength;i<imagefile.length;i++){
			MediaInfo imageinfo = new MediaInfo();
			imageinfo.setPath(imagefile[i].getPath());
			mediaQueue.add(imageinfo);
		}
	}
	
	/**
	 * Orders files by the integer FileUtil derives from each name, ascending; when the integers
	 * are equal, the full names are compared ignoring case.
	 */
	Comparator<File> compar= new Comparator<File>() {
		 public int compare(File arg0, File arg1) {
			int L=FileUtil.isInteger(FileUtil.GetRealFileName(arg0.getName()));
			int R=FileUtil.isInteger(FileUtil.GetRealFileName(arg1.getName()));
			if(L==R){
				return arg0.getName().compareToIgnoreCase(arg1.getName());
			}else{
				return L-R;
			}
		 }
	};
	
	
	/**
	 * Looks at the media directory on disk, not at mediaQueue, so it can be true before
	 * initResource has run.
	 */
	public Boolean haveResource(){
		File []imagefile;
		imagefile = FileUtil.getFilesFromDir(AppConfig.getInstance().Media_DIR, FileUtil.MediafileFilter);

		if (imagefile==null|| imagefile.length <= 0)
			return false;

		return true;
	}
	
	
	/**
	 * Callers still holding the old instance keep working with its emptied lists, while
	 * getInstance returns a new one.
	 */
	public void clearCache(){
		if(mediaQueue!=null){mediaQueue.clear();}
		if(headQueue!=null){headQueue.clear();}
		if(cache!=null) cache = null;
    	System.gc();
    	System.runFinalization();
	}
	
	/**
	 * headQueue is filled from database Items by Init, and picQueue from image files by picInit;
	 * which one is active depends on AppConfig.ishumenWx.
	 */
	public List<MediaInfo> headQueue = new ArrayList<MediaInfo>();
	public List<MediaInfo> picQueue = new ArrayList<MediaInfo>();
	public void Init(){
		if(AppConfig.getInstance().ishumenWx()){
			headQueue.clear();
			// Grouping by name yields one Item per distinct non-null name, and each becomes one
			// head entry whose image sits under Head_DIR.
			List<Item> items = AppConfig.getInstance().getDb().findAllByWhere(Item.class, "name is not null group by name");
			for(int i=0;i<items.size();i++){
				Item item = items.get(i);
				MediaInfo imageinfo = new MediaInfo();
				imageinfo.setPath(AppConfig.getInstance().Head_DIR+"/"+item.getHead());
				imageinfo.setName(item.getName());
				headQueue.add(imageinfo);
			}
		}else{
			picInit();
		}
	}
	
	/**
	 * The head and picture accessors below take their modulo from this size, so the matching list
	 * must not be empty, or the modulo throws ArithmeticException.
	 */
	public int getHeadSize(){
		return AppConfig.getInstance().ishumenWx() ? headQueue.size():picQueue.size();
	}
	/**
	 * Adds the playlist item, or a placeholder, at that position to picQueue; nothing is added
	 * when ishumenWx is true.
	 */
	public void addInAward(int id){
		if(!AppConfig.getInstance().ishumenWx()){
			picQueue.add(getMedia(id));
		}
	}
	public void setPlayId(int id){
		playID = id;
	}
	public int getPlayId(){
		return playID;
	}
	
    /**
     * Reads the thumbnail-size image of the head entry at playID; a negative playID is read as the
     * last entry, and playID itself is not changed.
     */
    public Drawable getHeadBitmap(){
    	int idx = playID;
        if (idx < 0) { // set last play position for first launching.
        	idx = getHeadSize()-1;
        } 
        idx = idx%getHeadSize();
    	Drawable bitmap=headQueue.get(idx).getBitmap(true);
    	return bitmap;
    }
    
    public MediaInfo getHeadItem(){
    	int idx = playID;
        if (idx < 0) { // set last play position for first launching.
        	idx = getHeadSize()-1;
        } 
        idx = idx%getHeadSize();
    	MediaInfo info=headQueue.get(idx);
    	return info;
    }
    
    /**
     * Removes the entry at the current position but leaves playID as it is, so the next access
     * wraps over the shorter list.
     */
    public void removeHeads(){
    	int idx = playID;
        if (idx < 0) { // set last play position for first launching.
        	idx = getHeadSize()-1;
        } 
        idx = idx%getHeadSize();
        headQueue.remove(idx);
    }
    
	/**
	 * Loads every image file with no sorting and no PlayerSize cap, in the order FileUtil returns
	 * them.
	 */
	public void picInit() {
		picQueue.clear();
		File []imagefile;
		imagefile = FileUtil.getFilesFromDir(AppConfig.getInstance().Media_DIR, FileUtil.imagefileFilter);

		if (imagefile == null || imagefile.length == 0)
			return;

		for(int i=0;i<imagefile.length;i++){
			MediaInfo imageinfo = new MediaInfo();
			imageinfo.setPath(imagefile[i].getPath());
			picQueue.add(imageinfo);
		}
	}
	public int getPicSize(){
		return picQueue.size();
	}
	
    /**
     * Same position rule as getHeadBitmap, applied to picQueue.
     */
    public Drawable getPicBitmap(Boolean miniImage){
    	int idx = playID;
        if (idx < 0) { // set last play position for first launching.
        	idx = getPicSize()-1;
        } 
        idx = idx%getPicSize();
    	Drawable bitmap=picQueue.get(idx).getBitmap(miniImage);
    	return bitmap;
    }
    
    /**
     * Returns the index key of the picture at the current position.
     */
    public String getPicIndex(){
    	int idx = playID;
        if (idx < 0) { // set last play position for first launching.
        	idx = getPicSize()-1;
        } 
        idx = idx%getPicSize();
    	return picQueue.get(idx).getIndex();
    }
    
    /**
     * Removes the picture at the current position without moving playID.
     */
    public void removePic(){
    	int idx = playID;
        if (idx < 0) { // set last play position for first launching.
        	idx = getPicSize()-1;
        } 
        idx = idx%getPicSize();
    	picQueue.remove(idx);
    }
    
}
