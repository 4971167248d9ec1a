package com.dalrafen.scrollplayer.util;

import static org.junit.Assert.assertEquals;

import com.dalrafen.scrollplayer.param.MediaCache.MediaType;

import org.junit.Test;

/** FileUtil.isType: which card the player uses for a file, by its suffix. */
public class FileUtilTest {

	@Test
	public void theSuffixAloneGivesTheKindWhateverItsCase() {
		assertEquals(MediaType.Picture, FileUtil.isType("/m/image/1.jpg"));
		assertEquals(MediaType.Picture, FileUtil.isType("/m/image/1.GIF"));
		assertEquals(MediaType.Video, FileUtil.isType("/m/image/2.Mp4"));
		assertEquals(MediaType.Sound, FileUtil.isType("/m/image/3.mp3"));
		assertEquals(MediaType.Text, FileUtil.isType("/m/image/4.text"));
		assertEquals(MediaType.WebView, FileUtil.isType("/m/image/5.card"));
		assertEquals(MediaType.Default, FileUtil.isType("/m/image/6.txt"));
		assertEquals(MediaType.Default, FileUtil.isType("/m/image/7.null"));
		// a dot in a folder name is no suffix
		assertEquals(MediaType.Default, FileUtil.isType("/m/image.jpg/8"));
		assertEquals(MediaType.Default, FileUtil.isType("9"));
	}
}
