/*
 * Queues media downloads for the adverts of multi-screen templates and runs them one after another
 * on ThreadUtil threads. addTask turns an Ads object into one UserTask per advert in each area,
 * can start progress reporting, and then starts runTaskRunnable. runTaskRunnable takes the head of
 * the list and runs it, and each task's finally block schedules runTaskRunnable again one second
 * later, so the chain goes on until the list is empty. When it is empty, resetDownloadRunnable
 * runs after a delay, clears isDownLoading, and feeds the first stored download set back through
 * addTask. The task list, the download manager and the data manager are static and shared by all
 * calls.
 */
package com.dalrafen.scrollplayer.task;

import android.util.SparseArray;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.broadcast.MoreScreenBroadcastReceiver;
import com.dalrafen.scrollplayer.net.DownloadManager;
import com.dalrafen.scrollplayer.param.morescreen.AdvertDownTaskParams;
import com.dalrafen.scrollplayer.param.morescreen.MoreMediaCache;
import com.dalrafen.scrollplayer.param.morescreen.MoreScreenTaskParam;
import com.dalrafen.scrollplayer.param.morescreen.print.Ads;
import com.dalrafen.scrollplayer.param.morescreen.print.Advert;
import com.dalrafen.scrollplayer.param.morescreen.print.AdvertInfo;
import com.dalrafen.scrollplayer.param.morescreen.print.Area;
import com.dalrafen.scrollplayer.util.ParseDataUtil;
import com.dalrafen.scrollplayer.util.ThreadUtil;
import com.dalrafen.scrollplayer.util.database.advert.AdvertManager;
import com.dalrafen.scrollplayer.util.database.downadvert.DownDataManger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MoreScreenDownTaskManager {

    private static DownloadManager down;
    /**
     * Written inside the synchronized getInstance, so at most one instance is built; volatile
     * makes the reference visible to other threads.
     */
    private static volatile MoreScreenDownTaskManager manager;
    /**
     * Stays null until the first getInstance call, which is why runTaskRunnable checks for null.
     */
    private static List<UserTask> taskList = null;
    /**is download task is running*/
    public static boolean isDownLoading = false;
    /**more screen download data manager*/
    private static DownDataManger dataManger = null;

    public static synchronized MoreScreenDownTaskManager getInstance() {

        if (manager == null) {
            manager = new MoreScreenDownTaskManager();
        }
        return manager;
    }

    /**
     * The constructor replaces the static list and download manager, so they are created once
     * together with the singleton.
     */
    private MoreScreenDownTaskManager() {
        taskList = new ArrayList<UserTask>();
        down = new DownloadManager();
    }


    /**
     * Runs the next queued task, or waits and then tries to pull more work from storage when
     * nothing is queued.
     */
    Runnable runTaskRunnable = new Runnable() {

        @Override
        public void run() {

            if (taskList != null && !taskList.isEmpty()) {

                // Set here when work starts; only resetDownloadRunnable clears it, once the queue
                // has drained.
                isDownLoading = true;
                // Taking and removing index 0 makes the queue first-in, first-out, in the order
                // addTask appended the adverts.
                UserTask userTask = taskList.get(0);
                taskList.remove(0);
                ThreadUtil.execute(userTask);

            }else {
                // The wait is three times down.getRequestTime(); a request time of 5000 gives a
                // delay of 15000 before storage is checked.
                ThreadUtil.executeThreadDelay(resetDownloadRunnable,down.getRequestTime()*3L);
            }
        }
    };



    /**take the first stored download set, remove it and queue it again*/
    Runnable resetDownloadRunnable = new Runnable() {
        @Override
        public void run() {

            isDownLoading = false;

            if(dataManger == null) {
                dataManger = new DownDataManger();
            }
            SparseArray<String> strings = dataManger.getDownInfo();
            if(strings.size() > 0) {

                // SparseArray keeps its keys sorted, so index 0 is the stored set with the
                // smallest key.
                Integer key = strings.keyAt(0);
                String data = strings.valueAt(0);
                // The set is deleted before it is queued, so the next reset cannot pick the same
                // set again.
                dataManger.deleteDown(key);
                addTask(ParseDataUtil.parseAdvertS(data));

            }
        }
    };

    /**
     * Every advert becomes its own task carrying the area's location and the template, number,
     * start date and size of the whole Ads object; areas and their advert lists must not be null.
     */
    public void addTask(Ads ads) {

        String pno = ads.getAdsNo();
        String template = ads.getTemplate();
        String startDate = ads.getStartDate();
        List<Area> areas = ads.getAreas();
        Advert advertInfo ;
        for (Area area:areas) {

            List<Advert> adverts = area.getAdverts();
            String locaiton = area.getLocation();

            for (int i = 0; i < adverts.size(); i++) {

                advertInfo = adverts.get(i);
                AdvertDownTaskParams moreTaskParams = new AdvertDownTaskParams(advertInfo,locaiton,template,pno,startDate,advertInfo.getFileSize());
                UserTask userTask = new UserTask(moreTaskParams);
                taskList.add(userTask);
            }
        }

        // Progress starts from zero against the total size; each task then adds its file size to
        // the old size as it finishes or is skipped.
        if(ads.isNeedProgress()) {
            down.setNotifiMark(pno);
            down.setInTotalSize(ads.getTotalFileSize());
            down.setOldSize(0L);
            down.startUpprogress();
        }

        // Starts the chain right away; runTaskRunnable hands the first queued task to ThreadUtil.
        ThreadUtil.executeThread(runTaskRunnable);

    }



    /**
     * Handles one advert: it reuses a stored file or downloads a new one, saves the record, adds
     * the file to the media queue and broadcasts Play.
     */
    private class UserTask implements  Callable<Object> {


        private AdvertDownTaskParams moreTaskParams = null;

        private AdvertManager advertManager;



        private UserTask(AdvertDownTaskParams pay) {

            this.moreTaskParams = pay;
            advertManager = new AdvertManager();
        }


        @Override
        public Integer call() {

            // Stops the catch block from adding the file size a second time once it has already
            // been counted.
            boolean sizeCounted = false;
            try {
                MoreMediaCache.getInstance().initMediaQueue(moreTaskParams.getTemplate());


                int index ;

                String FileName = null;
                // An advert already stored under this resource id is not downloaded again; its
                // stored file path is used.
                AdvertInfo advert = advertManager.getAdvertByResId(moreTaskParams.getAdvert().getId());

                if (advert != null) {

                    // The size of a reused file counts toward progress at once, because no
                    // download takes place.
                    down.setOldSize(down.getOldSize()+moreTaskParams.getFileSize());
                    advert.setPno(moreTaskParams.getPno());
                    advert.setType(moreTaskParams.getAdvert().getType());
                    advert.setTemplate(moreTaskParams.getTemplate());
                    advert.setLocation(moreTaskParams.getLocation());
                    FileName = advert.getResPath();


                } else {

                    // The advert id is passed as the file name for the downloaded media.
                    FileName = down.downFile(AppConfig.getInstance().Advert_Media, moreTaskParams.getAdvert().getUrl(), String.valueOf(moreTaskParams.getAdvert().getId()));
                    // A failed download is skipped, its size counted as done as a stored one's is;
                    // the queue goes on (finally below).
                    if (FileName == null) {
                        down.setOldSize(down.getOldSize()+moreTaskParams.getFileSize());
                        return null;
                    }

                    advert = new AdvertInfo(0, moreTaskParams.getAdvert().getId(), moreTaskParams.getPno(), FileName, moreTaskParams.getAdvert().getOrder(), moreTaskParams.getAdvert().getUrl(),
                            moreTaskParams.getTemplate(),moreTaskParams.getLocation(),moreTaskParams.getAdvert().getType(),moreTaskParams.getStartDate());

                }


                // From here on, a failure in the catch adds no size; the stored branch has already
                // added it.
                sizeCounted = true;
                advertManager.addAdvert(advert);
                // addMedia returns the file's index in the location's queue, and the Play
                // broadcast sends that index to the screen.
                index = MoreMediaCache.getInstance().addMedia(moreTaskParams.getLocation(),FileName, moreTaskParams.getPno());
                MoreScreenBroadcastReceiver.sendBroadcast(MoreScreenTaskParam.MoreCommand.Play, moreTaskParams.getTemplate(), moreTaskParams.getLocation(), index);

            } catch (Exception e) {
                e.printStackTrace();
                // A failure before the size was counted still adds it, so the progress total can
                // still be reached.
                if (!sizeCounted) {
                    down.setOldSize(down.getOldSize()+moreTaskParams.getFileSize());
                }
            } finally {
                // task is finish continue next task but delay
                ThreadUtil.executeThreadDelay(runTaskRunnable, 1000L);
            }

            // The result is always null; the Integer return type carries no value.
            return null;



        }
    }
}
