/*
 * Runs an XMPP client session through a serial queue of tasks on a single-thread executor:
 * connect, then register, then log in, then later disconnect or shut down. Work enters through
 * addTask. A task only lets the next one start when it, or a packet listener it installed, calls
 * runTask. The running flag, nowrunTask and taskList form the queue state and are guarded by
 * taskList's monitor. Success and disconnect events go to the UI through MessageBroadcastReceiver
 * broadcasts. Failed connect or login steps start a ReconnectionThread instead of releasing the
 * queue.
 */
package com.dalrafen.scrollplayer.task;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.Log;
import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.param.DownInfo;
import com.dalrafen.scrollplayer.param.ScreenTaskParam;
import com.dalrafen.scrollplayer.util.OSUtil;
import com.dalrafen.scrollplayer.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * This class is to manage the XMPP connection between client and server.
 */
public class XmppManager {


    /**
     * Resource part passed to login alongside the username and password.
     */
    private static final String XMPP_RESOURCE_NAME = "DalrafenClient";
    /**
     * Lazily built singleton; killconnect sets it back to null, so the next getInstance builds a
     * fresh manager with a new executor.
     */
    public static volatile XmppManager uniqueInstance;
    /**
     * Monitor used only by startReconnectionThread, so two callers cannot both replace and start
     * the reconnection thread.
     */
    public Object lock = new Object();
    private XMPPConnection connection;
    /**
     * True from the moment a task is submitted until that task (or its reply listener) calls
     * runTask; while true, addTask only appends to taskList.
     */
    private boolean running = false;
    /**
     * The task most recently submitted by addTask or runTask; runTask resets it to null before
     * picking the next one.
     */
    Callable<Boolean> nowrunTask;

    /**
     * Turns connection events into UI broadcasts.
     */
    private ConnectionListen mycon = new ConnectionListen() {

        // Left empty, so the call from ConnectTask after the socket connects sends nothing; the
        // connected broadcast comes from success() after login.
        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
            Log.i("========disconnect=======");
            ScreenTaskParam data = new ScreenTaskParam(
                    ScreenTaskParam.UICommands.ON_NETWORK_DISCONNECTED);
            MessageBroadcastReceiver.sendBroadcast(data);
        }

        @Override
        public void success() {
            ScreenTaskParam data = new ScreenTaskParam(
                    ScreenTaskParam.UICommands.ON_NETWORK_CONNECTED);
            MessageBroadcastReceiver.sendBroadcast(data);
            Log.i("========network connected=======");
        }

        @Override
        public void regsiter() {
            ScreenTaskParam data = new ScreenTaskParam(
                    ScreenTaskParam.UICommands.ON_NETWORK_Register);
            MessageBroadcastReceiver.sendBroadcast(data);

        }

    };

    /**
     * true sends the network-connected broadcast and false the disconnected one, through the same
     * listener the tasks use.
     */
    public void connectlisten(Boolean connect) {
        if (connect) {
            mycon.success();
        } else {
            mycon.disconnect();
        }
    }

    /**
     * 线程池
     */
    private ExecutorService executorService = Executors
            .newSingleThreadExecutor();
    /**
     * Hands queued tasks to the executor but drops them once it is shut down.
     */
    private TaskSubmitter taskSubmitter = new TaskSubmitter(this);
    /**
     * Counts tasks that were queued but not yet handed to the executor.
     */
    private TaskTracker taskTracker = new TaskTracker(this);

    public String xmppServer = "m.player-server.example";
    /**
     * Port and credentials are read from AppConfig once, when the manager is built. A successful
     * registration or reregisterAccount replaces username and password afterwards.
     */
    private int xmppPort = AppConfig.getInstance().getXMPPport();
    private String username = AppConfig.getInstance().getPlayerId();

    private String password = AppConfig.getInstance().getXMPPpassword();

    /**
     * FIFO of tasks waiting for the current one to call runTask.
     */
    private List<Callable<Boolean>> taskList;
    private ConnectionListener connectionListener;
    private PacketListener notificationPacketListener;
    /**
     * Created unstarted here; a started thread cannot be restarted, so startReconnectionThread
     * replaces it with a new one whenever it is not alive.
     */
    private Thread reconnection;
    private Collection<ITaskAnalysis> ItaskAnalysis;
    private ITaskAnalysis.IDoTaskListener DoTaskListener;


    private XmppManager() {
        connectionListener = new PersistentConnectionListener(this);
        notificationPacketListener = new TaskPacketListener(this);
        taskList = new ArrayList<Callable<Boolean>>();
        reconnection = new ReconnectionThread(this);
        DoTaskListener = new DoTaskListener();
    }


    public static XmppManager getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new XmppManager();
        }
        return uniqueInstance;
    }

    public ITaskAnalysis.IDoTaskListener getDoTaskListener() {
        return DoTaskListener;
    }

    /**
     * Drops whatever was queued and resets the queue, then queues the login sequence. With an idle
     * queue, ConnectTask is submitted at once (count 1 then 0), while RegisterTask and LoginTask
     * wait in taskList (count 2).
     */
    public void connect() {
        taskTracker.count = 0;
        running = false;
        taskList.clear();
        addTask(new ConnectTask());
        addTask(new RegisterTask());
        addTask(new LoginTask());

    }

    /**
     * The ping manager is closed right away, while the termination itself waits its turn in the
     * queue.
     */
    public void disconnect() {
        Log.d("disconnect()...");
        terminatePersistentConnection();
        if (KeepAliveManager.pingManager != null)
            KeepAliveManager.pingManager.close();
    }

    /**
     * Order matters: the reconnection thread is stopped first so it cannot queue a new connect.
     * The termination task's runTask call then submits the shutdown task queued after it. After
     * that, TaskSubmitter refuses further work.
     */
    public void killconnect() {
        Log.d("killconnect()...");
        // Disconnect the connection and remove all the listeners
        if (KeepAliveManager.pingManager != null)
            KeepAliveManager.pingManager.close();

        if (reconnection.isAlive())
            ((ReconnectionThread) reconnection).shutDownThread();

        terminatePersistentConnection();
        // Queued rather than run directly, so the executor shuts down only after the termination
        // task ahead of it has run.
        addTask(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                executorService.shutdown();
                return true;
            }
        });
        uniqueInstance = null;

    }

    /**
     * Terminates a persistent connection to the XMPP server
     */
    public void terminatePersistentConnection() {
        Log.d("terminatePersistentConnection()...");
        // Runs on the executor, behind any task already queued.
        Callable<Boolean> runnable = new Callable<Boolean>() {

            final XmppManager xmppManager = XmppManager.this;

            @Override
            public Boolean call() {
                boolean result = false;
                if (xmppManager.isConnected()) {
                    Log.d("terminatePersistentConnection()... run()");
                    // The notification listener is removed before the disconnect, so no task
                    // packets reach it during teardown.
                    xmppManager.connection
                            .removePacketListener(xmppManager
                                    .getNotificationPacketListener());
                    xmppManager.connection.disconnect();
                }
                // Called whether or not a connection existed, so tasks queued behind this one
                // still run.
                xmppManager.runTask();
                // result is never set to true, so this callable returns false in every case.
                return result;
            }

        };
        addTask(runnable);
    }

    public XMPPConnection getConnection() {
        return connection;
    }

    public void setConnection(XMPPConnection connection) {
        this.connection = connection;
    }

    public String getUsername() {
        // Reloads only on null; an empty string set by reregisterAccount is returned as is.
        if (username == null)
            username = AppConfig.getInstance().getPlayerId();
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ConnectionListener getConnectionListener() {
        return connectionListener;
    }

    public PacketListener getNotificationPacketListener() {
        return notificationPacketListener;
    }

    public void startReconnectionThread() {
        synchronized (lock) {
            // Only a dead or never-started thread is replaced, so at most one reconnection thread
            // runs at a time.
            if (!reconnection.isAlive()) {
                reconnection = new ReconnectionThread(this);
                reconnection.setName("xmpp重新连接线程");
                reconnection.start();
            }
        }
    }



	/* Private Classes */

    /**
     * A runnable task to connect the server.
     * 
     */
    private class ConnectTask implements Callable<Boolean> {

        final XmppManager xmppManager;

        private ConnectTask() {
            this.xmppManager = XmppManager.this;
        }

        @Override
        public Boolean call() {
            boolean r = false;
            // An already connected session skips straight to releasing the next task.
            if (!xmppManager.isConnected()) {
                // create connection configuration
                ConnectionConfiguration connConfig = new ConnectionConfiguration(
                        xmppServer, xmppPort);
                // Smack's own reconnection is off; recovery goes through ReconnectionThread
                // instead.
                connConfig.setReconnectionAllowed(false);
                connConfig.setDebuggerEnabled(false);
                connConfig.setSecurityMode(
                        ConnectionConfiguration.SecurityMode.disabled);
                connConfig.setSASLAuthenticationEnabled(false);
                connConfig.setCompressionEnabled(false);

                XMPPConnection connection = new XMPPConnection(connConfig);
                // Stored before connect(), so isConnected and the later tasks use this object even
                // if connecting fails.
                xmppManager.setConnection(connection);

                Log.i("connecting xmpp server:" + xmppServer + ":" + xmppPort);
                try {
                    // Connect to the server
                    connection.connect();
                    Log.i("XMPP connected successfully");

                    // packet provider
                    ProviderManager.getInstance().removeIQProvider("notification", "dalrafen:iq:notification");
                    // Each provider is removed before it is added again, so a reconnect
                    // re-installs one TaskIQProvider and one PingIQ provider.
                    ProviderManager.getInstance().removeIQProvider("ping", "urn:xmpp:ping");
                    ProviderManager.getInstance().addIQProvider("notification", "dalrafen:iq:notification", new TaskIQProvider());
                    ProviderManager.getInstance().addIQProvider("ping", "urn:xmpp:ping", new PingIQ());

                    r = true;
                    // 告知联网成功
                    XmppManager.this.mycon.connect();
                    // Releases the next queued task, normally RegisterTask.
                    xmppManager.runTask();
                } catch (XMPPException e) {
                    // No runTask here: running stays true, and RegisterTask and LoginTask stay
                    // queued until connect() clears the queue.
                    Log.e("XMPP connection failed");
                    AppConfig.getInstance().saveServerError();
                    xmppManager.startReconnectionThread();
                }
            } else {
                Log.i("XMPP connected already");
                r = true;
                xmppManager.runTask();
            }
            return r;

        }

    }

    /**
     * A runnable task to register a new user onto the server.
     * 
     */
    private class RegisterTask implements Callable<Boolean> {
        /**
         * These stay empty and are sent as empty attributes; the reply supplies password and
         * serialid.
         */
        String newUsername = "";
        String newPassword = "";
        String newid = "";
        final XmppManager xmppManager;

        private RegisterTask() {
            this.xmppManager = XmppManager.this;
        }

        public Boolean call() {
            Log.i("RegisterTask.run()...");
            // Registered means AppConfig holds a non-empty player id.
            if (!xmppManager.isRegistered()) {
                Log.i("RegisterTask.start...");
                try {
                    Registration registration = new Registration();

                    // Matches only the IQ reply carrying this registration's packet ID.
                    PacketFilter packetFilter = new AndFilter(
                            new PacketIDFilter(registration.getPacketID()),
                            new PacketTypeFilter(IQ.class));

                    // Runs later on Smack's thread. call() returns before the reply arrives, but
                    // running stays true until this listener calls runTask, so LoginTask waits for
                    // the reply.
                    final PacketListener packetListener = new PacketListener() {

                        @Override
                        public void processPacket(Packet packet) {
                            Log.d("RegisterTask.PacketListenerprocessPacket().....");
                            // Removes itself so it handles a single reply.
                            connection.removePacketListener(this);
                            Log.d("RegisterTask.PacketListenerpacket="
                                    + packet.toXML());

                            if (packet instanceof IQ) {
                                IQ response = (IQ) packet;
                                if (response.getType() == IQ.Type.ERROR) {
                                    // Error replies whose text contains 409 are not logged; either
                                    // way the queue moves on to login.
                                    if (!response.getError().toString()
                                            .contains("409")) {
                                        Log.e("Unknown error while registering XMPP account! "
                                                + response.getError());
                                    }
                                    // Login still runs after an error, using whatever credentials
                                    // are held.
                                    xmppManager.runTask();
                                } else if (response.getType() == IQ.Type.RESULT) {
                                    String password = "";
                                    String serialid = "";
                                    // Only the password and serialid keys are used. Each present
                                    // key overwrites the manager's field: serialid becomes the
                                    // username for LoginTask.
                                    Map<String, String> attribs = ((Registration) packet).getAttributes();
                                    for (Iterator<String> iter = attribs.keySet().iterator(); iter.hasNext(); ) {
                                        String tmp = iter.next();
                                        if (tmp.equals("password"))
                                            XmppManager.this.password = password = ((Registration) packet).getAttributes().get(tmp);
                                        if (tmp.equals("serialid")) {
                                            serialid = ((Registration) packet).getAttributes().get(tmp);
                                            username = serialid;
                                        }
                                    }
                                    // 保存设备ID
                                    if (!"".equals(serialid))
                                        AppConfig.getInstance().setUser(xmppServer,
                                                password, serialid);
                                    // Sends the register broadcast before releasing LoginTask.
                                    mycon.regsiter();
                                    xmppManager.runTask();
                                }
                            }
                        }
                    };

                    // Added before sendPacket, so a fast reply cannot arrive before anyone is
                    // listening.
                    connection.addPacketListener(packetListener, packetFilter);

                    registration.setType(IQ.Type.SET);
                    registration.setTo(connection.getServiceName());

                    Map<String, String> attributes = new HashMap<String, String>();
                    attributes.put("username", newUsername);
                    attributes.put("password", newPassword);
                    attributes.put("serialid", newid);
                    // Device data built by OSUtil is sent with the registration request.
                    attributes.put("Data",
                            OSUtil.getRegJson(Application.getInstance()));
                    attributes.put("client", "WPM");
                    registration.setAttributes(attributes);

                    connection.sendPacket(registration);

                } catch (Exception e) {
                    // Any failure while building or sending the request starts reconnection but
                    // still releases LoginTask.
                    Log.e("XMPP connection failed");
                    e.printStackTrace();
                    xmppManager.startReconnectionThread();
                    xmppManager.runTask();
                }
            } else {
                Log.i("Account registered already");
                xmppManager.runTask();
            }
            // Returns true on every path; the outcome shows only through runTask and the
            // broadcasts.
            return true;
        }

    }

    /**
     * A runnable task to log into the server.
     * 
     */
    private class LoginTask implements Callable<Boolean> {

        final XmppManager xmppManager;

        private LoginTask() {
            this.xmppManager = XmppManager.this;
        }

        public Boolean call() {
            Log.i("LoginTask.run()...");

            // An authenticated session sends the connected broadcast again and moves on without
            // logging in.
            if (!xmppManager.isAuthenticated()) {
                Log.d("username=" + username);

                try {
                    // The username is reloaded from AppConfig only when it is null.
                    xmppManager.connection.login(xmppManager.getUsername(),
                            xmppManager.getPassword(), XMPP_RESOURCE_NAME);
                    Log.d("Loggedn in successfully");
                    mycon.success();
                    // Keep-alive pings every 40 * 1000 = 40000 ms.
                    KeepAliveManager
                            .getInstanceFor(XmppManager.uniqueInstance)
                            .setPingInterval(40 * 1000L);

                    // connection listener
                    if (xmppManager.getConnectionListener() != null) {
                        xmppManager.connection
                                .addConnectionListener(xmppManager
                                        .getConnectionListener());
                    }

                    // packet filter
                    PacketFilter packetFilter = new PacketTypeFilter(TaskIQ.class);
                    // packet listener
                    PacketListener packetListener = xmppManager.getNotificationPacketListener();
                    // TaskIQ packets go to the shared notification listener, the one
                    // terminatePersistentConnection removes.
                    connection.addPacketListener(packetListener, packetFilter);

                    // packet filter
						packetFilter = new PacketTypeFilter(PingIQ.class);
                        // packet listener
						packetListener = new PingPacketListener(xmppManager);
                        // This ping listener is a new object not kept in a field, so
                        // terminatePersistentConnection does not remove it.
                        connection.addPacketListener(packetListener,
                                packetFilter);

                    // Releases whatever is queued after login, such as a later termination task.
                    xmppManager.runTask();

                    return true;
                } catch (XMPPException e) {
                    Log.e("LoginTask.run()... xmpp error");
                    Log.e("Failed to login to xmpp server. Caused by: "
                            + e.getMessage());
                    // A message containing 401 clears the stored account, so the next connect()
                    // registers again.
                    String INVALID_CREDENTIALS_ERROR_CODE = "401";
                    String errorMessage = e.getMessage();
                    if (errorMessage != null
                            && (errorMessage
                            .contains(INVALID_CREDENTIALS_ERROR_CODE))) {
                        xmppManager.reregisterAccount();
                    }

                    // Neither failure path calls runTask, so later queued tasks wait until
                    // connect() resets the queue.
                    xmppManager.startReconnectionThread();

                } catch (Exception e) {
                    Log.e("LoginTask.run()... other error");
                    Log.e("Failed to login to xmpp server. Caused by: "
                            + e.getMessage());
                    xmppManager.startReconnectionThread();
                }
            } else {
                Log.i("Logged in already");
                mycon.success();
                xmppManager.runTask();
                return true;
            }
            // Reached only from the two exception handlers.
            return false;
        }

    }

    public void reregisterAccount() {
        // Forgets the refused account, so that the next connect() registers again and logs in with the new one.
        AppConfig.getInstance().setUser(xmppServer, "", "");
        // Both become empty strings, not null, so getUsername will not reload them.
        username = password = "";
    }

    /**
     * Sends a task report to the server on ThreadUtil's threads, outside the serial queue.
     */
    private class SendInfoTask implements Callable<Object> {
        final XmppManager xmppManager;
        final TaskField taskField;

        private SendInfoTask(TaskField taskField) {
            this.xmppManager = XmppManager.this;
            this.taskField = taskField;
        }

        public Boolean call() {
            TaskIQ taskIQ = new TaskIQ(taskField);
            // Sent as an IQ of type RESULT that carries the given TaskField.
            taskIQ.setType(IQ.Type.RESULT);
            xmppManager.connection.sendPacket(taskIQ);
            return false;
        }

    }

    protected class DoTaskListener implements ITaskAnalysis.IDoTaskListener {
        final XmppManager xmppManager;

        private DoTaskListener() {
            this.xmppManager = XmppManager.this;
        }

        @Override
		public boolean SendTaskInfo(TaskField taskField) {
            // true means the report was handed off, not that the packet was sent.
            ThreadUtil.execute(new SendInfoTask(taskField));
            return true;
        }

        @Override
        public boolean SendTaskInfo(DownInfo mDownInfo) {
            // Download info is not sent; the caller always gets false.
            return false;
        }
    }

    public List<Callable<Boolean>> getTaskList() {
        return taskList;
    }

    /**
     * Starts the task at once only when nothing is waiting and nothing is running. Otherwise it is
     * appended and waits for runTask. The count goes up here and back down when the task is
     * submitted.
     */
    private void addTask(Callable<Boolean> callable) {
        taskTracker.increase();
        synchronized (taskList) {
            if (taskList.isEmpty() && running == false) {
                running = true;
                taskSubmitter.submit(callable);
                taskTracker.decrease();
                nowrunTask = callable;
            } else {
                taskList.add(callable);
            }
        }
    }

    /**
     * Marks the current task finished, then submits the head of taskList, if any, in FIFO order.
     * It is called by tasks and reply listeners, so it may run on the executor thread or Smack's
     * thread.
     */
    public void runTask() {
        if (taskList != null) {
            synchronized (taskList) {
                // Cleared first, so an empty queue leaves the manager idle and the next addTask
                // submits directly.
                running = false;
                nowrunTask = null;
                if (!taskList.isEmpty()) {
                    Callable<Boolean> runnable = (Callable<Boolean>) taskList
                            .get(0);
                    taskList.remove(0);
                    running = true;
                    taskSubmitter.submit(runnable);
                    nowrunTask = runnable;
                    taskTracker.decrease();
                }
            }
        }

    }

    public boolean isConnected() {
        // Checks the socket only; login state is tested by isAuthenticated.
        return connection != null && connection.isConnected();
    }

    public boolean isAuthenticated() {
        return connection != null && connection.isConnected()
                && connection.isAuthenticated();
    }

    private boolean isRegistered() {
        // An empty stored player id means not registered.
        if (AppConfig.getInstance().getPlayerId().equals(""))
            return false;
        else
            return true;
    }

    public void setITaskAnalysis(Collection<ITaskAnalysis> mItaskAnalysis) {
        this.ItaskAnalysis = mItaskAnalysis;
    }

    public Collection<ITaskAnalysis> getITaskAnalysis() {
        return ItaskAnalysis;
    }
    public ExecutorService getExecutorService() {
        return executorService;
    }

    public TaskSubmitter getTaskSubmitter() {
        return taskSubmitter;
    }

    public TaskTracker getTaskTracker() {
        return taskTracker;
    }

    public class TaskSubmitter {

        final XmppManager xp;

        public TaskSubmitter(XmppManager xp) {
            this.xp = xp;
        }

        public Future<Boolean> submit(Callable<Boolean> runnable) {
            Future<Boolean> f = null;
            // Returns null, without running the task, once the executor is shut down or
            // terminated, or when the task is null. The caller's running flag stays true in that
            // case.
            if (!xp.getExecutorService().isTerminated() && !xp.getExecutorService().isShutdown() && runnable != null) {
                f = xp.getExecutorService().submit(runnable);
            }
            return f;
        }

    }

    public class TaskTracker {

        XmppManager xp;
        /**
         * Written directly by connect() without the tracker's lock.
         */
        public int count;

        public TaskTracker(XmppManager xp) {
            this.xp = xp;
            this.count = 0;
        }

        public void increase() {
            // Locks on the manager's tracker, which is this same instance, so increase and
            // decrease do not overlap.
            synchronized (xp.getTaskTracker()) {
                xp.getTaskTracker().count++;
            }
        }

        public void decrease() {
            synchronized (xp.getTaskTracker()) {
                xp.getTaskTracker().count--;
            }
        }

    }

    /**
     * 连接监视者
     *
     */
    public interface ConnectionListen {
        /**
         * Called from ConnectTask after the socket connects; the implementation in this class does
         * nothing.
         */
        void connect();

        void disconnect();

        /**
         * Called after a successful registration reply.
         */
        void regsiter();

        /**
         * Called after login, and by connectlisten(true).
         */
        void success();
    }


}
