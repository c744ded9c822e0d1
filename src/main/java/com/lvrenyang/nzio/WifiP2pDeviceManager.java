/*
 * Wraps Android Wi-Fi Direct in blocking calls that connect to a peer by device address and report
 * the group owner's IP address. init starts a private Looper thread and binds a WifiP2pManager
 * channel to its looper, so every framework callback runs there and writes into the static result
 * fields and bumps a counter. Each blocking helper takes a snapshot of a counter, issues the
 * asynchronous request, then polls every millisecond until the counter grows, a deadline passes,
 * or the handler, manager or Wi-Fi stops being ready. Callers must not block on the handler thread
 * itself, or the callbacks could not run and every wait would reach its deadline. release tears
 * the channel and looper down, and init must run again before further use.
 */
package com.lvrenyang.nzio;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pManager.ActionListener;
import android.net.wifi.p2p.WifiP2pManager.Channel;
import android.net.wifi.p2p.WifiP2pManager.ChannelListener;
import android.net.wifi.p2p.WifiP2pManager.ConnectionInfoListener;
import android.net.wifi.p2p.WifiP2pManager.GroupInfoListener;
import android.net.wifi.p2p.WifiP2pManager.PeerListListener;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collection;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class WifiP2pDeviceManager
{
	private static final String LOG_TAG = "NZWiFiP2PDeviceManager";
	/**
	 * Set from the background Looper thread. Non-null means that thread's loop has started, and
	 * the channel uses this looper, so all listeners below run on that thread.
	 */
	private static volatile Handler handler = null;
	private static WifiP2pManager wifiP2pManager = null;
	private static Channel channel = null;
	private static WifiManager wifiManager = null;
	
	/**
	 * Serializes only init and release. The blocking request methods run without it.
	 */
	private static Lock lock = new ReentrantLock();
	
	// Each callback bumps its counter so a waiting caller can tell that a fresh result has arrived
	private static volatile WifiP2pInfo connectionInfo = null;
	private static volatile int connectionInfoCount = 0;
	private static volatile WifiP2pGroup groupInfo = null;
	private static volatile int groupInfoCount = 0;
	private static volatile Collection<WifiP2pDevice> peers = null;
	private static volatile int peersCount = 0;
	private static volatile int discoverCount = 0;
	private static volatile boolean discoverSuccess = false;
	private static volatile int connectCount = 0;
	private static volatile boolean connectSuccess = false;
	private static volatile int cancelConnectCount = 0;
	private static volatile boolean cancelConnectSuccess = false;
	private static volatile int disconnectCount = 0;
	private static volatile boolean disconnectSuccess = false;
	
	/**
	 * Only logs, and leaves channel non-null, so isManagerReady keeps returning true after the
	 * channel is lost.
	 */
	private static ChannelListener channelListener = new ChannelListener()
	{
		@Override
		public void onChannelDisconnected()
		{
			Log.i(LOG_TAG, "onChannelDisconnected");
		}
	};
	/**
	 * Stores the result before incrementing the count, because pollers read connectionInfo as soon
	 * as they see the count exceed their snapshot.
	 */
	private static ConnectionInfoListener connectionInfoListener = new ConnectionInfoListener()
	{
		@Override
		public void onConnectionInfoAvailable(WifiP2pInfo info)
		{
			connectionInfo = info;
			connectionInfoCount++;
		}
	};
	private static GroupInfoListener groupInfoListener = new GroupInfoListener()
	{
		@Override
		public void onGroupInfoAvailable(WifiP2pGroup group)
		{
			groupInfo = group;
			groupInfoCount++;
		}
	};
	private static PeerListListener peerListListener = new PeerListListener()
	{
		@Override
		public void onPeersAvailable(WifiP2pDeviceList msg)
		{
			peers = msg.getDeviceList();
			peersCount++;
		}
	};
	
	/**
	 * Success only means the framework accepted the discovery request. Peers arrive later through
	 * requestPeers, which is why connectToPeer follows discovery with waitForPeer.
	 */
	private static ActionListener discoverListener = new ActionListener()
	{
		@Override
		public void onFailure(int reasonCode)
		{
			discoverSuccess = false;
			discoverCount++;
			Log.i(LOG_TAG, "Failed To Start Discover Peers reasonCode:" + reasonCode);
		}
		
		@Override
		public void onSuccess()
		{
			discoverSuccess = true;
			discoverCount++;
			Log.i(LOG_TAG, "Start Discover Peers");
		}
	};
	
	private static ActionListener connectListener = new ActionListener()
	{
		@Override
		public void onFailure(int reasonCode)
		{
			connectSuccess = false;
			connectCount++;
			Log.i(LOG_TAG, "Failed To Start Connect reasonCode:" + reasonCode);
		}
		
		@Override
		public void onSuccess()
		{
			connectSuccess = true;
			connectCount++;
			Log.i(LOG_TAG, "Start Connect");
		}
	};
	
	private static ActionListener cancelConnectListener = new ActionListener()
	{
		@Override
		public void onFailure(int reasonCode)
		{
			cancelConnectSuccess = false;
			cancelConnectCount++;
			Log.i(LOG_TAG, "Failed To Start Cancel Connect reasonCode:" + reasonCode);
		}
		
		@Override
		public void onSuccess()
		{
			cancelConnectSuccess = true;
			cancelConnectCount++;
			Log.i(LOG_TAG, "Start Cancel Connect");
		}
	};
	
	private static ActionListener disconnectListener = new ActionListener()
	{
		@Override
		public void onFailure(int reasonCode)
		{
			disconnectSuccess = false;
			disconnectCount++;
			Log.i(LOG_TAG, "Failed To Start Disconnect reasonCode:" + reasonCode);
		}
		
		@Override
		public void onSuccess()
		{
			disconnectSuccess = true;
			disconnectCount++;
			Log.i(LOG_TAG, "Start Disconnect");
		}
	};
	
	/**
	 * Returns the success flag from the removeGroup callback that follows this call. It returns
	 * false if no callback arrives within 10000 ms, if readiness drops first, or if readiness
	 * fails up front. For example, with disconnectCount at 3 before the call, the callback raises
	 * it to 4 and the loop returns disconnectSuccess.
	 */
	private static boolean removeGroupAndWait()
	{
		try
		{
			if (isHandlerReady() && isManagerReady() && isWifiEnabled())
			{
				// Taking the snapshot before issuing the request means a callback already counted
				// is not mistaken for this request's answer.
				int i = disconnectCount;
				wifiP2pManager.removeGroup(channel, disconnectListener);
				long start = System.currentTimeMillis();
				while (System.currentTimeMillis() - start < 10000)
				{
					if (disconnectCount > i)
						return disconnectSuccess;
					else
					{
						// Re-checking readiness on each pass lets release, or Wi-Fi going off, end
						// the wait early instead of spinning for the full 10 s.
						if (!isHandlerReady() || !isManagerReady() || !isWifiEnabled())
							break;
						Thread.sleep(1);
					}
				}
			}
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Same snapshot-and-poll pattern as removeGroupAndWait. The result only says whether discovery
	 * started, not whether any peer was seen.
	 */
	private static boolean discoverPeersAndWait()
	{
		try
		{
			if (isHandlerReady() && isManagerReady() && isWifiEnabled())
			{
				int i = discoverCount;
				wifiP2pManager.discoverPeers(channel, discoverListener);
				long start = System.currentTimeMillis();
				while (System.currentTimeMillis() - start < 10000)
				{
					if (discoverCount > i)
						return discoverSuccess;
					else
					{
						if (!isHandlerReady() || !isManagerReady() || !isWifiEnabled())
							break;
						Thread.sleep(1);
					}
				}
			}
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Each call issues a new request, so every use of isGroupConnected or getGroupOwnerAddress
	 * costs a framework round trip of up to 10000 ms. Returns null on timeout or when not ready.
	 */
	private static WifiP2pInfo fetchConnectionInfo()
	{
		try
		{
			if (isHandlerReady() && isManagerReady() && isWifiEnabled())
			{
				int i = connectionInfoCount;
				wifiP2pManager.requestConnectionInfo(channel, connectionInfoListener);
				long start = System.currentTimeMillis();
				while (System.currentTimeMillis() - start < 10000)
				{
					if (connectionInfoCount > i)
						return connectionInfo;
					else
					{
						if (!isHandlerReady() || !isManagerReady() || !isWifiEnabled())
							break;
						Thread.sleep(1);
					}
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns whatever group object the callback delivered, which callers null-check, or null on
	 * timeout or when not ready.
	 */
	private static WifiP2pGroup fetchGroupInfo()
	{
		try
		{
			if (isHandlerReady() && isManagerReady() && isWifiEnabled())
			{
				int i = groupInfoCount;
				wifiP2pManager.requestGroupInfo(channel, groupInfoListener);
				long start = System.currentTimeMillis();
				while (System.currentTimeMillis() - start < 10000)
				{
					if (groupInfoCount > i)
						return groupInfo;
					else
					{
						if (!isHandlerReady() || !isManagerReady() || !isWifiEnabled())
							break;
						Thread.sleep(1);
					}
				}
			}
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the collection from the most recent peer callback, replaced wholesale on each
	 * callback, or null on timeout or when not ready.
	 */
	private static Collection<WifiP2pDevice> fetchPeers()
	{
		try 
		{
			if (isHandlerReady() && isManagerReady() && isWifiEnabled())
			{
				int i = peersCount;
				wifiP2pManager.requestPeers(channel, peerListListener);
				long start = System.currentTimeMillis();
				while (System.currentTimeMillis() - start < 10000)
				{
					if (peersCount > i)
						return peers;
					else
					{
						if (!isHandlerReady() || !isManagerReady() || !isWifiEnabled())
							break;
						Thread.sleep(1);
					}
				}
			}
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Every failure throws internally and ends in false, so the caller sees only true or false.
	 * time bounds the peer wait and the formation wait separately, on top of the fixed 10000 ms
	 * request waits. For example, time=5000 can take up to 10 s to start discovery, plus 5 s to
	 * find the peer, plus 10 s to start the connect, plus 5 s for the group to form.
	 */
	public static boolean connectToPeer(String deviceAddress, int time)
	{
		try
		{
			if (!isHandlerReady())
				throw new Exception("Invalid Handler");
			if (!isManagerReady())
				throw new Exception("Invalid Manager");
			// Tries to turn Wi-Fi on once. The next check fails if it is still off after
			// enableWifi's wait of up to 20000 ms.
			if (!isWifiEnabled())
				enableWifi();
			if (!isWifiEnabled())
				throw new Exception("WiFi Not Enabled");
			// Refuses to connect while any group exists. connectDevice disconnects first in that
			// case.
			if (isGroupConnected())
				throw new Exception("Connection Already Connected");
			// Skips discovery when the peer is already in the current list. The discovery result
			// is ignored because waitForPeer is what decides.
			if (!isPeerFound(deviceAddress))
			{
				discoverPeersAndWait();
				if (!waitForPeer(deviceAddress, time))
					throw new Exception("Unable To Request Peer " + deviceAddress);
			}
			
			if (!startConnect(deviceAddress))
				throw new Exception("Failed To Connect " + deviceAddress);
			else if (!waitForConnected(time))
				throw new Exception("Connect Timeout " + deviceAddress);
			else
			{
				// Checks again after the wait, because the group can drop between waitForConnected
				// returning and this point.
				boolean connected = isGroupConnected();
				if (connected)
					Log.i(LOG_TAG, "Connected To " + deviceAddress);
				else
					Log.i(LOG_TAG, "Unable To Connect " + deviceAddress);
				// The return value is discarded. The call only refreshes the cached groupInfo.
				fetchGroupInfo();
				return connected;
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Returns true without a new connection when the current group already has deviceAddress as
	 * its owner or in its client list. Otherwise it disconnects from any other group before
	 * calling connectToPeer. Each of those checks is a separate framework round trip.
	 */
	public static boolean connectDevice(String deviceAddress, int time)
	{
		if (isConnected())
		{
			if (isGroupOwner(deviceAddress))
			{
				Log.i(LOG_TAG, "Alerady Be Group Owner Device " + deviceAddress);
				return true;
			}
			else if (isGroupClient(deviceAddress))
			{
				Log.i(LOG_TAG, "Alerady Be Group Client Device " + deviceAddress);
				return true;
			}
			else
			{
				Log.i(LOG_TAG, "Alerady Connected To Other Device. Disconnect First.");
				disconnect();
			}
		}
		return connectToPeer(deviceAddress, time);
	}
	
	/**
	 * init is a no-op when already ready, and the connect result is ignored. Success shows as a
	 * non-null address string, null otherwise. When the local device is the group owner, the
	 * returned address is its own.
	 */
	public static String connectAndGetHostAddress(String deviceAddress, int time, Context context)
	{
		init(context);
		connectDevice(deviceAddress, time);
		return getGroupOwnerAddress();
	}

	/**
	 * Fails if a handler already exists. Otherwise it waits up to 10000 ms for the new thread to
	 * publish its handler and returns whether it did.
	 */
	private static boolean startHandlerThread()
	{
		try
		{
			if (handler != null)
				throw new Exception("handle alerady exist");
		
			new Thread(new Runnable(){
				@Override
				public void run()
				{
					// prepare must come before new Handler(), because the no-argument Handler
					// binds to the current thread's looper. loop() then blocks until
					// quitHandlerThread quits it.
					Looper.prepare();
					handler = new Handler();
					Looper.loop();
				}}).start();
			
			long start = System.currentTimeMillis();
			while (System.currentTimeMillis() - start < 10000 && handler == null)
			{
				Thread.sleep(1);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return isHandlerReady();
	}
	
	/**
	 * Needs the handler's looper. If handler is null, the resulting exception is caught and false
	 * is returned. The application context is used for both services and for the channel.
	 */
	private static boolean initManager(Context context)
	{
		try
		{
			wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE); 
			wifiP2pManager = (WifiP2pManager) context.getApplicationContext().getSystemService(Context.WIFI_P2P_SERVICE);
			channel = wifiP2pManager.initialize(context.getApplicationContext(),
					handler.getLooper(),
					channelListener);
			Log.i(LOG_TAG, "Init Success. mWifiManager:" + wifiManager + " mWifiP2pManager:" + wifiP2pManager + " mChannel:" + channel);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return isManagerReady();
	}
	
	/**
	 * Quitting the looper ends the thread's loop and drops any pending messages. Clearing handler
	 * makes every poll loop see not-ready and stop.
	 */
	private static void quitHandlerThread()
	{
		if (handler != null)
		{
			try
			{
				handler.getLooper().quit();
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
			handler = null;
		}
	}
	
	private static void clearManager()
	{
		try
		{
			wifiManager = null;
			wifiP2pManager = null;
			channel = null;
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancels any pending negotiation, then removes the group, then waits up to 2000 ms for
	 * connection info to show no group. Each step's result is ignored, and "Disconnected" is
	 * logged regardless.
	 */
	public static void disconnect()
	{
		try
		{
			cancelConnect();
			removeGroupAndWait();
			waitForDisconnected(2000);
			Log.i(LOG_TAG, "Disconnected");
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Waits up to 20000 ms after setWifiEnabled succeeds. The loop stops as soon as the state reads
	 * enabled. Returns the state after that.
	 */
	private static boolean enableWifi()
	{
		try
		{
			if (!isWifiEnabled() && !isWifiEnabling())
			{
				if (wifiManager.setWifiEnabled(true))
				{
					long start = System.currentTimeMillis();
					while (System.currentTimeMillis() - start < 20000)
					{
						if (isWifiEnabled())
							break;
						Thread.sleep(1);
					}
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return isWifiEnabled();
	}
	
	/**
	 * Returns null when no info arrives, no group is formed, or the owner address is missing.
	 */
	public static String getGroupOwnerAddress()
	{
		try
		{
			WifiP2pInfo info = fetchConnectionInfo();
			if (info != null && info.groupFormed)
			{
				if (info.groupOwnerAddress != null)
					return info.groupOwnerAddress.getHostAddress();
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The handler must come first because initManager takes its looper. Holding the lock across
	 * both steps keeps concurrent callers from starting two looper threads. Returns true only when
	 * both are ready.
	 */
	public static boolean init(Context context)
	{
		lock.lock();
		if (!isHandlerReady())
			startHandlerThread();
		if (!isManagerReady())
			initManager(context);
		lock.unlock();
		return isHandlerReady() && isManagerReady();
	}
	
	/**
	 * A group counts as connected only when it is formed and has an owner address.
	 */
	private static boolean isGroupConnected()
	{
		try
		{
			WifiP2pInfo info = fetchConnectionInfo();
			if (info != null && info.groupFormed && info.groupOwnerAddress != null)
				return true;
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean isConnected()
	{
		return isGroupConnected();
	}
	
	/**
	 * Returns true when deviceAddress appears in the current group's client list. A null or empty
	 * address always yields false.
	 */
	private static boolean isGroupClient(String deviceAddress)
	{
		try
		{
			WifiP2pGroup group = fetchGroupInfo();
			if (group != null)
			{
				Collection<WifiP2pDevice> clientList = group.getClientList();
				if (clientList != null)
				{
					for (WifiP2pDevice client : clientList)
					{
						if (deviceAddress != null && !deviceAddress.isEmpty()
								&& deviceAddress.equals(client.deviceAddress))
							return true;
					}
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns true when the current group's owner has deviceAddress. A null or empty address, a
	 * null group or a null owner all yield false.
	 */
	private static boolean isGroupOwner(String deviceAddress)
	{
		try
		{
			WifiP2pGroup group = fetchGroupInfo();
			if (group != null)
			{
				WifiP2pDevice owner = group.getOwner();
				if (owner != null && deviceAddress != null && !deviceAddress.isEmpty()
						&& deviceAddress.equals(owner.deviceAddress))
						return true;
			}
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	private static boolean isHandlerReady()
	{
		return (handler != null);
	}
	
	/**
	 * All three are set by initManager and cleared together by clearManager.
	 */
	private static boolean isManagerReady()
	{
		return wifiManager != null && wifiP2pManager != null && channel != null;
	}
	
	/**
	 * Fetches a fresh peer list on each call and compares device addresses exactly. A null or
	 * empty address never matches.
	 */
	private static boolean isPeerFound(String deviceAddress)
	{
		try
		{
			Collection<WifiP2pDevice> it = fetchPeers();
			if (it != null)
			{
				for (WifiP2pDevice device : it)
				{
					if (deviceAddress != null && !deviceAddress.isEmpty()
							&& deviceAddress.equals(device.deviceAddress))
						return true;
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Before init, wifiManager is null, so the resulting exception is caught and Wi-Fi reads as
	 * disabled.
	 */
	private static boolean isWifiEnabled()
	{
		try
		{
			if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
				return true;
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return false;
	}

	private static boolean isWifiEnabling()
	{
		try
		{
			if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING)
				return true;
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Clears the manager before quitting the looper, so in-flight waits see isManagerReady false
	 * and break out.
	 */
	public static void release()
	{
		lock.lock();
		clearManager();
		quitHandlerThread();
		lock.unlock();
	}
	
	/**
	 * The deadline is checked only between polls, and each isGroupConnected can itself block up to
	 * 10000 ms, so the wait can run past time.
	 */
	private static boolean waitForConnected(int time)
	{
		try
		{
			if (isHandlerReady() && isManagerReady() && isWifiEnabled())
			{
				long start = System.currentTimeMillis();
				while (System.currentTimeMillis() - start < time)
				{
					if (isGroupConnected())
						return true;
					else
					{
						if (!isHandlerReady() || !isManagerReady() || !isWifiEnabled())
							break;
						Thread.sleep(1);
					}
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns true immediately when no group exists. Otherwise it polls until the group is gone,
	 * the deadline passes or readiness drops, then reports the final state.
	 */
	private static boolean waitForDisconnected(int time)
	{
		if (isGroupConnected())
		{
			try
			{
				long start = System.currentTimeMillis();
				while (System.currentTimeMillis() - start < time && isGroupConnected())
				{
					if (!isHandlerReady() || !isManagerReady() || !isWifiEnabled())
						break;
					Thread.sleep(1);
				}
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		return !isGroupConnected();
	}
	
	/**
	 * Each poll issues a fresh requestPeers through isPeerFound. Returns false when the deadline
	 * passes or readiness drops.
	 */
	private static boolean waitForPeer(String deviceAddress, int time)
	{
		try
		{
			if (isHandlerReady() && isManagerReady() && isWifiEnabled())
			{
				long start = System.currentTimeMillis();
				while (System.currentTimeMillis() - start < time)
				{
					if (isPeerFound(deviceAddress))
						return true;
					else
					{
						if (!isHandlerReady() || !isManagerReady() || !isWifiEnabled())
							break;
						Thread.sleep(1);
					}
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Same snapshot-and-poll pattern as the other requests. The result only says whether the
	 * framework accepted the cancel.
	 */
	private static boolean cancelConnect()
	{
		try
		{
			if (isHandlerReady() && isManagerReady() && isWifiEnabled())
			{
				int i = cancelConnectCount;
				wifiP2pManager.cancelConnect(channel, cancelConnectListener);
				long start = System.currentTimeMillis();
				while (System.currentTimeMillis() - start < 10000)
				{
					if (cancelConnectCount > i)
						return cancelConnectSuccess;
					else
					{
						if (!isHandlerReady() || !isManagerReady() || !isWifiEnabled())
							break;
						Thread.sleep(1);
					}
				}
			}
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * The config carries only the device address, and every other field keeps its default. Success
	 * means the connect request was accepted. Group formation is observed afterwards by
	 * waitForConnected.
	 */
	private static boolean startConnect(String deviceAddress)
	{
		try
		{
			if (isHandlerReady() && isManagerReady() && isWifiEnabled())
			{
				WifiP2pConfig config = new WifiP2pConfig();
				config.deviceAddress = deviceAddress;
				int i = connectCount;
				wifiP2pManager.connect(channel, config, connectListener);
				long start = System.currentTimeMillis();
				while (System.currentTimeMillis() - start < 10000)
				{
					if (connectCount > i)
						return connectSuccess;
					else
					{
						if (!isHandlerReady() || !isManagerReady() || !isWifiEnabled())
							break;
						Thread.sleep(1);
					}
				}
			}
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return false;
	}
}
