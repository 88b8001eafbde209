/*
 * Receives conference events through short entry methods and passes them out to every registered
 * IRTCConferenceEventUIListener. Each entry method forwards to a matching Impl method. That method
 * may first update shared state held by RTCConference, SDKVideoUnitMgr or the optional
 * ISDKInternalDelegate. It then walks the array from mListenerList.getAll(), casting each element to
 * the listener interface. One process-wide instance exists; getInstance creates it and retries
 * native setup while mNativeHandle is still 0. Several handlers order their work on purpose: state
 * is refreshed before listener callbacks, and resources are torn down before the disconnect or
 * unload notification.
 */
package us.zoom.internal;

import android.os.Process;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.util.Logger;
import us.zoom.internal.audio.CmmAudioStatus;
import us.zoom.internal.chat.RTCConfMessageItem;
import us.zoom.internal.share.ScreenShareServer;
import us.zoom.internal.share.ShareServer;
import us.zoom.internal.user.CmmUser;
import us.zoom.internal.user.CmmUserList;
import us.zoom.internal.video.SDKVideoUnitMgr;
import us.zoom.internal.video.VideoSessionMgr;
import us.zoom.sdk.ZoomVideoSDKRecordingConsentHandler;

/**
 * Singleton. The constructor is private, so every caller goes through getInstance, which also
 * retries native setup.
 */
public class RTCConferenceEventUI {
	
	private static final String TAG = RTCConferenceEventUI.class.getSimpleName();

	/**
	 * Value returned by nativeInit. 0 means native setup has not succeeded yet, and initialized()
	 * tests exactly that.
	 */
	private long mNativeHandle = 0;
	
	/**
	 * Shared instance, written only inside the synchronized getInstance.
	 */
	private static RTCConferenceEventUI instance;
	
	/**
	 * Holds registered listeners. Every dispatch reads a fresh array from getAll() rather than keeping
	 * one across events.
	 */
	private ListenerList mListenerList = new ListenerList();
	
	/**
	 * Synchronized so two threads cannot both see instance as null and build two objects, or run
	 * init on the same object at once.
	 */
	public static synchronized RTCConferenceEventUI getInstance() {
		if(instance == null) {
			instance = new RTCConferenceEventUI();
		}
		
		// If nativeInit threw during construction, the handle is still 0, so init runs again on
		// each call until it succeeds. If nativeInit succeeded but initThread threw, the handle is
		// nonzero and initThread is not retried.
		if(!instance.initialized()) {
			instance.init();
		}
		
		return instance;
	}
	
	private RTCConferenceEventUI() {
		init();
	}

	/**
	 * Any Throwable is caught and passed to Logger.error, including a linkage error from loading native
	 * code. Construction therefore never fails, and callers must rely on initialized() instead.
	 */
	private void init() {
		try {
			mNativeHandle = nativeInit();

			// Runs only after nativeInit returned, so it is skipped when nativeInit throws; in
			// that case mNativeHandle keeps its previous value.
			initThread();
		} catch (Throwable t) {
			Logger.error(TAG, t, "init RTCConferenceEventUI failed");
		}
	}

	private boolean initialized() {
		return mNativeHandle != 0;
	}

	/**
	 * This and the short methods that follow are the entry points for each event kind. Each
	 * forwards its arguments unchanged to the Impl method of the same name.
	 */
	private void notifyCallOutStatus(int status) {
		notifyCallOutStatusImpl(status);
	}
	
	protected void onChatDeleteMessageNotify(String msgID, int deleteby) {
		onChatDeleteMessageNotifyImpl(msgID, deleteby);
	}
	
	protected void onChatNewMessageNotify(RTCConfMessageItem msgitem) {
		onChatNewMessageNotifyImpl(msgitem);
	}
	
	protected void onConferenceJoinNotification() {
		onConferenceJoinNotificationImpl();
	}

	public void onPrepareUnloadMeetingModule() {
		onPrepareUnloadMeetingModuleImpl();
	}

	protected void onConferenceLeftNotification() {
		onConferenceLeftNotificationImpl();
	}

	protected void onShareRawDataReceived(int userId, ByteBuffer raw_data_y, ByteBuffer raw_data_u, ByteBuffer raw_data_v, boolean isI420, int width, int height, int rotation, long ts) {
		onShareRawDataReceivedImpl(userId, raw_data_y, raw_data_u, raw_data_v, isI420, width, height, rotation, ts);
	}
	
	protected void onError(int conErr, int detailErr) {
		onErrorImpl(conErr, detailErr);
	}
	
	protected void onMeetingModuleReady() {
		onMeetingModuleReadyImpl();
	}
	
	protected void onUserAudioStatusChangedNotification(List<Integer> userList) {
		onUserAudioStatusChangedNotificationImpl(userList);
	}

	protected void onUserJoinNotification(List<Integer> userList) {
		onUserJoinNotificationImpl(userList);
	}
	
	protected void onUserLeftNotification(List<Integer> userList) {
		onUserLeftNotificationImpl(userList);
	}

	protected void onUserShareStatusChangedNotification(int userId, int status) {
		onUserShareStatusChangedNotificationImpl(userId, status);
	}

	protected void onVideoRawDataReceived(int userId, ByteBuffer raw_data_y, ByteBuffer raw_data_u, ByteBuffer raw_data_v, boolean is_i420, int width, int height, int rotation, long ts) {
		onVideoRawDataReceivedImpl(userId, raw_data_y, raw_data_u, raw_data_v, is_i420, width, height, rotation, ts);
	}
	
	protected void onUserCMDNotification(int userId, int cmdType) {
		onUserCMDNotificationImpl(userId, cmdType);
	}

	private void onCommandReceived(int userId, String strCmdReceived) {
		onCommandReceivedImpl(userId, strCmdReceived);
	}

	protected void onUserVideoStatusChangedNotification(List<Integer> userList) {
		onUserVideoStatusChangedNotificationImpl(userList);
	}
	
	private void onVideoFECCCmd(int nComand, long riCommander, long riExecutive, long riReceiver, long riCameraIndex, int riReason) {
		onVideoFECCCmdImpl(nComand, riCommander, riExecutive, riReceiver, riCameraIndex, riReason);
	}

	private void onDeviceRunning(long deviceHandle) {
		onDeviceRunningImpl(deviceHandle);
	}
	
	protected void onLiveStreamStatusChange(int status) {
		onLiveStreamStatusChangeImpl(status);
	}
	
	private void onMixedAudioRawDataReceived(ByteBuffer rawData, int dataLen, int receiveTS, int sampleRate, long timestampms) {
		onMixedAudioRawDataReceivedImpl(rawData, dataLen, receiveTS, sampleRate, timestampms);
	}
	
	protected void onLiveTranscriptionMsgError(LiveTranscriptionLanguageImpl spokenLanguage, LiveTranscriptionLanguageImpl transcriptLanguage) {
		onLiveTranscriptionMsgErrorImpl(spokenLanguage, transcriptLanguage);
	}
	
	protected void onLiveTranscriptionMsgInfoReceived(LiveTranscriptionMessageInfoImpl messageInfo) {
		onLiveTranscriptionMsgInfoReceivedImpl(messageInfo);
	}
	
	protected void onLiveTranscriptionStatus(int status) {
		onLiveTranscriptionStatusImpl(status);
	}

	protected void onLiveTranscriptionMsgReceived(String ltMsg, long speaker_id, int type, boolean isOriginal) {
		onLiveTranscriptionMsgReceivedImpl(ltMsg, speaker_id, type, isOriginal);
	}

	/**
	 * Dispatched from onUserCMDNotificationImpl for cmdType 108. Every element is cast without a
	 * check, which holds because addListener accepts only IRTCConferenceEventUIListener objects.
	 */
	private void onUserRecordAgreementNotificationImpl(int userId) {
		IListener[] listeners = mListenerList.getAll();
		if (listeners != null) {
			for (IListener l : listeners) {
				((IRTCConferenceEventUIListener) l).onUserRecordAgreementNotification(userId);
			}
		}
	}
	private void onCloudRecordingStatusNotification(int status, long handle) {
		onCloudRecordingStatusNotificationImpl(status, handle);
	}

	private void onProxySettingNotification(String proxyAddress, int port, String proxyDescription) {
		onProxySettingNotificationImpl(proxyAddress, port, proxyDescription);
	}

	private void onProxyDetectComplete() {
		onProxyDetectCompleteImpl();
	}

	private void onCmdChannelConnectResult(boolean result) {
		onCmdChannelConnectResultImpl(result);
	}

	private void onSSLCertVerifyNotification(VerifyCertEvent event) {
		onSSLCertVerifyNotificationImpl(event);
	}

	private void onOneWayAudioRawDataReceived(ByteBuffer rawData, int dataLen, int samplesPerSec, int channelNum, int userId, long timestampms) {
		onOneWayAudioRawDataReceivedImpl(rawData, dataLen, samplesPerSec, channelNum, userId, timestampms);
	}

	private void onPreprocessDataReceived(ByteBuffer rawData, int dataLen, int samplesPerSec, int channelNum, long timestampms) {
		onPreprocessDataReceivedImpl(rawData, dataLen, samplesPerSec, channelNum, timestampms);
	}

	private void onShareAudioRawDataReceived(ByteBuffer rawData, int dataLen, int samplesPerSec, int channelNum, long timestampms) {
		onShareAudioRawDataReceivedImpl(rawData, dataLen, samplesPerSec, channelNum, timestampms);
	}

	/**
	 * Routes a user command by cmdType to one listener callback, and values not listed here are
	 * dropped. When getAll() returns null nothing happens, not even the two branches that call other
	 * Impl methods.
	 */
	protected void onUserCMDNotificationImpl(int userId, int cmdType) {
		Logger.verbose(TAG, "onUserCMDNotificationImpl begin");
		IListener[] listeners = mListenerList.getAll();
		if(listeners != null) {
			// cmdType 1 reaches listeners as onUserHostChanged, 50 as onUserManagerChanged, 46 as
			// onUserNameChanged and 57 as onHostAskUnmute. The userId is passed through unchanged.
			if(cmdType == 1) {
				for(IListener tmp : listeners) {
					((IRTCConferenceEventUIListener)tmp).onUserHostChanged(userId);
				}
			}else if(13 == cmdType) {
				// Builds the active-speaker list from users who are talking and not muted, in
				// user-list order and capped at three. Example: users 4, 8, 11 and 15 are all
				// talking but 8 is muted, so the list becomes [4, 11, 15].
				List<Integer> acAudioUsers = new ArrayList<Integer>(3);
				CmmUserList uList = RTCConference.getInstance().getConfUserHelper().getAllUser();
				int userCount = uList.getUserCount();
				
				for(int i = 0; i < userCount; i++) {
					CmmUser user = uList.getUserAt(i);
					CmmAudioStatus audioStatus = user.getAudioStatusObj();
					if((audioStatus != null) && audioStatus.getIsTalking()) {
						if(!audioStatus.getIsMuted()) {
							// The node id is narrowed from long to int to fit the listener's
							// List<Integer>.
							acAudioUsers.add((int)user.getNodeId());
							// Stops scanning once three speakers are found, so later users are
							// never examined.
							if(acAudioUsers.size() >= 3) {
								break;
							}
						}
					}
				}
				
				for(IListener tmp : listeners) {
					((IRTCConferenceEventUIListener)tmp).onUserActiveAudioChanged(acAudioUsers);
				}
			}else if(50 == cmdType) {
				for(IListener tmp : listeners) {
					((IRTCConferenceEventUIListener)tmp).onUserManagerChanged(userId);
				}
			} else if (46 == cmdType) {
				for (IListener tmp : listeners) {
					((IRTCConferenceEventUIListener) tmp).onUserNameChanged(userId);
				}
			} else if (57 == cmdType) {
				for (IListener tmp : listeners) {
					if (tmp instanceof IRTCConferenceEventUIListener) {
						((IRTCConferenceEventUIListener) tmp).onHostAskUnmute();
					}
				}
			} else if (17 == cmdType) {
				// cmdType 17 and 108 are handed to helper Impl methods, which read getAll() again for
				// their own dispatch.
				onVideoNetworkStatusChangedImpl(userId);
			} else if (108 == cmdType) {
				onUserRecordAgreementNotificationImpl(userId);
			}
		}
		Logger.verbose(TAG, "onUserCMDNotificationImpl end");
	}

	private void onVideoNetworkStatusChangedImpl(int userId) {
		IListener[] listeners = mListenerList.getAll();
		if (listeners != null) {
			for (IListener tmp : listeners) {
				((IRTCConferenceEventUIListener) tmp).onVideoNetworkStatusChanged(userId);
			}
		}
	}

	/**
	 * When the local user's node is in userList, session and user data are refreshed before the
	 * video session manager gets onMyVideoStarted, so that manager sees the updated state. The
	 * break makes this happen at most once, even if the node id appears twice.
	 */
	private void onUserVideoStatusChangedNotificationImpl(List<Integer> userList) {
		Logger.verbose(TAG, "onUserVideoStatusChangedNotificationImpl begin");
				
		RTCConfUserHelper userHelper = RTCConference.getInstance().getConfUserHelper();
		for(int tmpNodeID : userList) {
			if(userHelper.isMySelf(tmpNodeID)) {
				updateSessionAndUser();

				VideoSessionMgr videoSessionMgr = RTCConference.getInstance().getConfSessionHelper().getVideoSessionMgr();
				if(videoSessionMgr != null) {
					videoSessionMgr.onMyVideoStarted();
				}
				
				break;
			}
		}
		
		// SDKVideoUnitMgr is updated before listeners run, so listener code already sees the new
		// video unit state.
		SDKVideoUnitMgr.getInstance().onUserVideoStatusChanged(userList);
		
		IListener[] listeners = mListenerList.getAll();
		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).onUserVideoStatusChanged(userList);
			}
		}
		Logger.verbose(TAG, "onUserVideoStatusChangedNotificationImpl end");
	}
	
	/**
	 * Only userId is used, as an argument to Logger.verbose. The plane buffers, format flag, size, rotation
	 * and timestamp are not passed on by this method.
	 */
	public void onVideoRawDataReceivedImpl(int userId, ByteBuffer raw_data_y, ByteBuffer raw_data_u, ByteBuffer raw_data_v, boolean is_i420, int width, int height, int rotation, long ts) {
		Logger.verbose(TAG, "onVideoRawDataReceivedImpl begin userId=%d", userId);
	}

	public void onShareRawDataReceivedImpl(int userId, ByteBuffer raw_data_y, ByteBuffer raw_data_u, ByteBuffer raw_data_v, boolean isI420, int width, int height, int rotation, long ts) {
		Logger.verbose(TAG, "onShareRawDataReceivedImpl begin userId=%d", userId);
	}
	
	/**
	 * Session and user data are refreshed for every share change, whichever user it concerns,
	 * before listeners are called.
	 */
	private void onUserShareStatusChangedNotificationImpl(int userId, int status) {
		Logger.verbose(TAG, "onUserShareStatusChangedNotificationImpl begin");
				
		updateSessionAndUser();
		
		IListener[] listeners = mListenerList.getAll();
		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).onUserShareStatusChanged(userId, status);
			}
		}
		
		Logger.verbose(TAG, "onUserShareStatusChangedNotificationImpl end");
	}

	/**
	 * MMR users are first stripped from userList in place, so listeners never receive them in
	 * onUserLeft.
	 */
	private void onUserLeftNotificationImpl(List<Integer> userList) {
		Logger.verbose(TAG, "onUserLeftNotificationImpl begin");
		
		removeMMRUser(userList);
		
		IListener[] listeners = mListenerList.getAll();
		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).onUserLeft(userList);
			}
		}
		
		Logger.verbose(TAG, "onUserLeftNotificationImpl end");
	}
	
	/**
	 * MMR users are removed first, so neither the self checks nor the listeners see them. The list
	 * is then checked twice against the local user: by node id from getMyUser to refresh session
	 * state, and by getMyUserId to tell SDKVideoUnitMgr that this side joined.
	 */
	private void onUserJoinNotificationImpl(List<Integer> userList) {
		Logger.verbose(TAG, "onUserJoinNotificationImpl begin");
		
		removeMMRUser(userList);
		
		RTCConfUserHelper userHelper = RTCConference.getInstance().getConfUserHelper();
		CmmUser myUser = userHelper.getMyUser();
		// A null myUser or null userList skips the refresh instead of throwing. The int cast
		// matches the Integer elements of the list.
		if(myUser != null && userList != null && userList.contains((int)myUser.getNodeId())) {
			updateSessionAndUser();
		}
		
		if(userList != null && userList.size() > 0) {
			for(int userId : userList) {
				if(userId == RTCConference.getInstance().getConfUserHelper().getMyUserId()) {
					SDKVideoUnitMgr.getInstance().onMyselfJoinConf(userId);
					// Stops after the first match, so onMyselfJoinConf runs once per notification.
					break;
				}
			}
		}
		
		IListener[] listeners = mListenerList.getAll();
		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).onUserJoin(userList);
			}
		}
		
		Logger.verbose(TAG, "onUserJoinNotificationImpl end");
	}
	/**
	 * Refreshes session and user data only when the local user's own audio changed, then passes
	 * the full list to listeners.
	 */
	private void onUserAudioStatusChangedNotificationImpl(List<Integer> userList) {
		Logger.verbose(TAG, "onUserAudioStatusChangedNotificationImpl begin");
		IListener[] listeners = mListenerList.getAll();

		RTCConfUserHelper userHelper = RTCConference.getInstance().getConfUserHelper();

		CmmUser myUser = userHelper.getMyUser();
		if (myUser != null && userList != null && userList.contains((int) myUser.getNodeId())) {
			updateSessionAndUser();
		}

		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).onUserAudioStatusChanged(userList);
			}
		}
		Logger.verbose(TAG, "onUserAudioStatusChangedNotificationImpl end");
	}

	/**
	 * Clears the leave-complete flag that resetAndCleanConf sets at its end, so the flag reads
	 * false while a module is loaded and its teardown has not finished.
	 */
	private void onMeetingModuleReadyImpl() {
		RTCConference.getInstance().setConfLeaveComplete(false);
		
		Logger.verbose(TAG, "onMeetingModuleReadyImpl begin");
		Logger.verbose(TAG, "onMeetingModuleReadyImpl end");
	}

	/**
	 * Handles a conference error in two stages: code-specific cleanup of media and local user
	 * state, then one callback per listener. Codes 2011, 2012 and 2008 get their own callbacks.
	 * Every other code, 2007 included, reaches listeners as onError with both values.
	 */
	private void onErrorImpl(int conErr, int detailErr) {
		Logger.verbose(TAG, "onErrorImpl begin, err= %d, detailErr= %d", conErr, detailErr);
		IListener[] listeners = mListenerList.getAll();
		
		// For 2008, raw-data subscriptions are dropped and listeners get simulationUserLeft. Then
		// the local user is reset and the video, share and audio channels stop. All of this
		// finishes before any listener hears onDisConnecting.
		if (conErr == 2008) {
			RTCConference.getInstance().getVideoRawDataHelper().unSubscribeAll();
			RTCConference.getInstance().getShareRawDataHelper().unSubscribeAll();
			simulationUserLeft();

			//reset myself
			if (internalDelegate!=null) {
				internalDelegate.retMyUser();
			}

			RTCConference.getInstance().getVideoRawDataHelper().stopReceiveChannel();
			RTCConference.getInstance().getVideoRawDataHelper().stopSendChannel();

			RTCConference.getInstance().getShareRawDataHelper().stop();
			RTCConference.getInstance().getAudioRawDataHelper().stop();
		}

		// Exceptions from retMyUser are caught here so the listener dispatch below still runs; the
		// 2008 branch has no such guard.
		if (conErr == 2007) {
			//reset myself
			try {
				if (internalDelegate != null) {
					internalDelegate.retMyUser();
				}
			} catch (Exception e) {
				Logger.error(TAG, "onErrorImpl reset myself:" + conErr + " exception:" + e.toString());
			}
		}
		if(listeners != null) {
			IRTCConferenceEventUIListener l;
			for(IListener tmp : listeners) {
				l = (IRTCConferenceEventUIListener)tmp;
				
				if(conErr == 2011) {
					l.onConferenceNeedPassword();
				} else if(conErr == 2012) {
					l.onConferencePasswordWrong();
				} else if (conErr == 2008) {
					l.onDisConnecting();
				} else {
					l.onError(conErr, detailErr);
				}
			}
		}
		
		Logger.verbose(TAG, "onErrorImpl end");
	}
	
	/**
	 * Removes from userList, in place, every entry whose CmmUser reports isMMRUser, leaving the
	 * other entries in order; ids with no CmmUser are kept. Example: in [3, 7, 9] only 7 is an MMR
	 * user, so the list becomes [3, 9]. The list must support removal, because callers then pass
	 * that same list to listeners.
	 */
	private void removeMMRUser(List<Integer> userList) {
		if(userList == null || userList.isEmpty()) {
			return;
		}
		
		RTCConfUserHelper userHelper = RTCConference.getInstance().getConfUserHelper();
		if(userHelper == null) {
			return;
		}
		
		// Matches are collected first and removed afterwards, because removing from userList while
		// the for-each loop walks it would throw ConcurrentModificationException.
		List<Integer> mmrUserList = new ArrayList<Integer>(userList.size());
		CmmUser tmpUser;
		for(Integer nodeID : userList) {
			tmpUser = userHelper.getCmmUser(nodeID);
			if(tmpUser != null && tmpUser.isMMRUser()) {
				mmrUserList.add(nodeID);
			}
		}
		
		if(!mmrUserList.isEmpty()) {
			// removeAll drops every occurrence, so a duplicated MMR id disappears entirely.
			userList.removeAll(mmrUserList);
		}
	}
	
	/**
	 * Session and user data are refreshed before onConfJoin, so listeners read post-join state.
	 */
	private void onConferenceJoinNotificationImpl() {
		Logger.verbose(TAG, "onConferenceJoinNotificationImpl begin");
		
		updateSessionAndUser();

		IListener[] listeners = mListenerList.getAll();
		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).onConfJoin();
			}
		}

		Logger.verbose(TAG, "onConferenceJoinNotificationImpl end");
	}
	
	private void onConferenceLeftNotificationImpl() {
		Logger.verbose(TAG, "onConferenceLeftNotificationImpl begin");
		
		IListener[] listeners = mListenerList.getAll();
		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).onConfLeave();
			}
		}

		Logger.verbose(TAG, "onConferenceLeftNotificationImpl end");
	}
	
	/**
	 * Stops sharing and lets SDKVideoUnitMgr and RTCConference prepare for unload. It then waits
	 * for pending GL tasks before setting the leave-complete flag. The flag is set even when the
	 * wait hits its limit.
	 */
	private void resetAndCleanConf() {
		ShareServer.getInstance().endShare();
		ScreenShareServer.getInstance().stopShare();
		SDKVideoUnitMgr.getInstance().onPrepareUnloadMeetingModule();
		RTCConference.getInstance().onPrepareUnloadMeetingModule();
		int nWaitGLRunCount = 0;
		
		// Polls every 2 ms for at most 1500 rounds: 1500 × 2 ms = 3000 ms, the three-second cap
		// noted below, not counting time spent outside the sleep.
		while(SDKVideoUnitMgr.getWaitGLRunTaskCount() > 0) {
			if(nWaitGLRunCount >= 1500) { // max 3 seconds
				break;
			}
			
			try {
				Thread.sleep(2);
			}catch(InterruptedException ie) {
				Logger.warn(TAG, "wait GL run tasks, sleep exception");
				SDKVideoUnitMgr.resetWaitGLRunTaskCount();
			}
			
			nWaitGLRunCount++;
		}
		Logger.verbose(TAG, "glrun wait:"+nWaitGLRunCount);
		// Reset after either way out of the loop, so tasks still pending at the limit do not stay
		// counted.
		SDKVideoUnitMgr.resetWaitGLRunTaskCount();
		RTCConference.getInstance().setConfLeaveComplete(true);
	}
	
	/**
	 * resetAndCleanConf runs first, so listeners hear onPrepareUnloadMeetingModule only after
	 * sharing has stopped, the GL wait has ended and the leave-complete flag is true.
	 */
	private void onPrepareUnloadMeetingModuleImpl() {
		Logger.verbose(TAG, "onPrepareUnloadMeetingModuleImpl begin");
		resetAndCleanConf();
		IListener[] listeners = mListenerList.getAll();
		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).onPrepareUnloadMeetingModule();
			}
		}
		
		Logger.verbose(TAG, "onPrepareUnloadMeetingModuleImpl end");
	}
	
	private void onChatNewMessageNotifyImpl(RTCConfMessageItem msgitem) {
		Logger.verbose(TAG, "onChatNewMessageNotifyImpl begin");
		IListener[] listeners = mListenerList.getAll();
		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).onChatNewMessageNotify(msgitem);
			}
		}
		
		Logger.verbose(TAG, "onChatNewMessageNotifyImpl end");
	}
	
	private void onChatDeleteMessageNotifyImpl(String msgID, int deleteby) {
		Logger.verbose(TAG, "onChatDeleteMessageNotifyImpl begin");
		IListener[] listeners = mListenerList.getAll();
		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).onChatDeleteMessageNotify(msgID, deleteby);
			}
		}
		
		Logger.verbose(TAG, "onChatDeleteMessageNotifyImpl end");
	}
	
	private void notifyCallOutStatusImpl(int status) {
		Logger.verbose(TAG, "notifyCallOutStatusImpl begin");
		IListener[] listeners = mListenerList.getAll();
		if(listeners != null) {
			for(IListener tmp : listeners) {
				if (tmp instanceof IRTCConferenceEventUIListener) {
					((IRTCConferenceEventUIListener) tmp).notifyCallOutStatus(status);
				}
			}
		}
	}
	
	private void onDeviceRunningImpl(long deviceHandle) {
		Logger.verbose(TAG, "onDeviceRunningImpl begin");
		
		IListener[] listeners = mListenerList.getAll();
		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).onDeviceRunning(deviceHandle);
			}
		}
		
		Logger.verbose(TAG, "onDeviceRunningImpl end");
	}
	
	/**
	 * Of the command fields, only nComand and riCommander reach listeners, and riCommander is
	 * narrowed from long to int.
	 */
	private void onVideoFECCCmdImpl(int nComand, long riCommander, long riExecutive, long riReceiver, long riCameraIndex, int riReason) {
		Logger.verbose(TAG, "onVideoFECCCmdImpl begin:" + nComand);
		
		IListener[] listeners = mListenerList.getAll();
		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).onConferenceVideoFeccCmdNotification(nComand, (int) riCommander);
			}
		}
		Logger.verbose(TAG, "onVideoFECCCmdImpl end");
	}
	
	private void onLiveStreamStatusChangeImpl(int status) {
		Logger.verbose(TAG, "onLiveStreamStatusChangeImpl begin");
		IListener[] listeners = mListenerList.getAll();
		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).onLiveStreamStatusChange(status);
			}
		}
		
		Logger.verbose(TAG, "onLiveStreamStatusChangeImpl end");
	}
	
	private void onMixedAudioRawDataReceivedImpl(ByteBuffer rawData, int dataLen, int receiveTS, int sampleRate, long timestampms) {
		Logger.verbose(TAG, "onOneWayAudioRawDataReceivedImpl begin");
		IListener[] listeners = mListenerList.getAll();
		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).onMixedAudioRawDataReceived(rawData, dataLen, receiveTS, sampleRate, timestampms);
			}
		}
		
		Logger.verbose(TAG, "onMixedAudioRawDataReceivedImpl end");
	}
	
	private void onLiveTranscriptionMsgErrorImpl(LiveTranscriptionLanguageImpl spokenLanguage, LiveTranscriptionLanguageImpl transcriptLanguage) {
		Logger.verbose(TAG, "onLiveTranscriptionMsgErrorImpl begin");
		IListener[] listeners = mListenerList.getAll();
		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).onLiveTranscriptionMsgError(spokenLanguage, transcriptLanguage);
			}
		}
		
		Logger.verbose(TAG, "onLiveTranscriptionMsgErrorImpl end");
	}
	
	private void onLiveTranscriptionMsgInfoReceivedImpl(LiveTranscriptionMessageInfoImpl messageInfo) {
		Logger.verbose(TAG, "onLiveTranscriptionMsgInfoReceivedImpl begin");
		IListener[] listeners = mListenerList.getAll();
		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).onLiveTranscriptionMsgInfoReceived(messageInfo);
			}
		}
		
		Logger.verbose(TAG, "onLiveTranscriptionMsgInfoReceivedImpl end");
	}
	
	private void onLiveTranscriptionStatusImpl(int status) {
		Logger.verbose(TAG, "onLiveTranscriptionStatusImpl begin");
		IListener[] listeners = mListenerList.getAll();
		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).onLiveTranscriptionStatus(status);
			}
		}
		
		Logger.verbose(TAG, "onLiveTranscriptionStatusImpl end");
	}

	private void onLiveTranscriptionMsgReceivedImpl(String ltMsg, long speaker_id, int type, boolean isOriginal) {
		Logger.verbose(TAG, "onLiveTranscriptionMsgReceivedImpl begin");
		IListener[] listeners = mListenerList.getAll();
		if (listeners != null) {
			for (IListener tmp : listeners) {
				((IRTCConferenceEventUIListener) tmp).onLiveTranscriptionMsgReceived(ltMsg, speaker_id, type, isOriginal);
			}
		}

		Logger.verbose(TAG, "onLiveTranscriptionMsgReceivedImpl end");
	}

	/**
	 * A consent handler is built only when status is 0 and handle is nonzero. Every other case,
	 * for example status 0 with handle 0, passes null to listeners.
	 */
	private void onCloudRecordingStatusNotificationImpl(int status, long handle) {
		Logger.verbose(TAG, "onCloudRecordingStatusNotificationImpl begin handle: " + status + ",handle: " + handle);
		IListener[] listeners = mListenerList.getAll();
		ZoomVideoSDKRecordingConsentHandlerImpl consentHandler = null;

		if (status ==  0 && handle != 0){
			consentHandler  = new ZoomVideoSDKRecordingConsentHandlerImpl(handle);
		}

		if(listeners != null) {
			for(IListener tmp : listeners) {
				if (tmp instanceof IRTCConferenceEventUIListener){
					((IRTCConferenceEventUIListener)tmp).onCloudRecordingStatusNotification(status,consentHandler);
				}
			}
		}
	}

	private void onProxySettingNotificationImpl(String proxyAddress, int port, String proxyDescription) {
		Logger.verbose(TAG, "onProxySettingNotificationImpl begin:" + proxyAddress+":"+port+":"+proxyDescription);
		IListener[] listeners = mListenerList.getAll();

		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).onProxySettingNotification(proxyAddress,port,proxyDescription);
			}
		}

		Logger.verbose(TAG, "onProxySettingNotificationImpl end");
	}

	private void onProxyDetectCompleteImpl() {
		Logger.verbose(TAG, "onProxyDetectCompleteImpl begin");
		IListener[] listeners = mListenerList.getAll();

		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).onProxyDetectComplete();
			}
		}

		Logger.verbose(TAG, "onProxyDetectCompleteImpl end");
	}

	private void onCmdChannelConnectResultImpl(boolean result) {
		Logger.verbose(TAG, "onCmdChannelConnectResultImpl begin");
		IListener[] listeners = mListenerList.getAll();

		if(listeners != null) {
			for(IListener tmp : listeners) {
				if (tmp instanceof IRTCConferenceEventUIListener){
					((IRTCConferenceEventUIListener)tmp).onCmdChannelConnectResult(result);
				}
			}
		}
	}

	private void onSSLCertVerifyNotificationImpl(VerifyCertEvent event) {
		Logger.verbose(TAG, "onSSLCertVerifyNotificationImpl begin:" + event.toString());
		IListener[] listeners = mListenerList.getAll();

		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).onSSLCertVerifyNotification(event);
			}
		}

		Logger.verbose(TAG, "onSSLCertVerifyNotificationImpl end");
	}

	private void onOneWayAudioRawDataReceivedImpl(ByteBuffer rawData, int dataLen, int samplesPerSec, int channelNum, int userId, long timestampms) {
		Logger.verbose(TAG, "onOneWayAudioRawDataReceivedImpl begin");
		IListener[] listeners = mListenerList.getAll();
		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).onOneWayAudioRawDataReceived(rawData, dataLen, samplesPerSec, channelNum, userId, timestampms);
			}
		}

		Logger.verbose(TAG, "onOneWayAudioRawDataReceivedImpl end");
	}

	private void onPreprocessDataReceivedImpl(ByteBuffer rawData, int dataLen, int samplesPerSec, int channelNum, long timestampms) {
		Logger.verbose(TAG, "onOneWayAudioRawDataReceivedImpl begin");
		IListener[] listeners = mListenerList.getAll();
		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).onPreprocessDataReceived(rawData, dataLen, samplesPerSec, channelNum, timestampms);
			}
		}

		Logger.verbose(TAG, "onOneWayAudioRawDataReceivedImpl end");
	}

	private void onShareAudioRawDataReceivedImpl(ByteBuffer rawData, int dataLen, int samplesPerSec, int channelNum, long timestampms) {
		Logger.verbose(TAG, "onOneWayAudioRawDataReceivedImpl begin");
		IListener[] listeners = mListenerList.getAll();
		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).onShareAudioRawDataReceived(rawData, dataLen, samplesPerSec, channelNum, timestampms);
			}
		}

		Logger.verbose(TAG, "onOneWayAudioRawDataReceivedImpl end");
	}

	private void onCommandReceivedImpl(int cmdCategory, String strCmdReceived) {
		Logger.verbose(TAG, "onCommandReceivedImpl begin");
		IListener[] listeners = mListenerList.getAll();
		if(listeners != null) {
			for(IListener tmp : listeners) {
				if (tmp instanceof IRTCConferenceEventUIListener) {
					((IRTCConferenceEventUIListener)tmp).onCommandReceived(cmdCategory,strCmdReceived);
				}
			}
		}
	}

	/**
	 * Sends each listener a simulationUserLeft callback. The error path for code 2008 calls it
	 * before stopping the media channels.
	 */
	private void simulationUserLeft() {
		IListener[] listeners = mListenerList.getAll();
		if(listeners != null) {
			for(IListener tmp : listeners) {
				((IRTCConferenceEventUIListener)tmp).simulationUserLeft();
			}
		}
	}

	/**
	 * Copies the field to a local once, so the null check and the call use the same reference even
	 * if setInternalDelegate runs in between.
	 */
	private void updateSessionAndUser() {
		ISDKInternalDelegate delegate = this.internalDelegate;
		if (delegate != null) {
			delegate.updateSessionAndUser();
		}
	}

	/**
	 * Returns 0 until nativeInit has succeeded.
	 */
	public long getNativeHandle() {
		return mNativeHandle;
	}

	private native void initThread();

	/**
	 * Raises thread tId to urgent-audio priority. If Android rejects that with an exception, it
	 * retries with the lower audio priority, and a second failure only goes to Logger.error.
	 */
	private static void setThreadPriorityAudio(int tId) { 
		try {
			Process.setThreadPriority(tId, Process.THREAD_PRIORITY_URGENT_AUDIO);
		} catch(Exception e) {
			Logger.error(TAG, e.toString());
			try {
				Process.setThreadPriority(tId, Process.THREAD_PRIORITY_AUDIO);
			}catch(Exception e2) {
				Logger.error(TAG, e2.toString());
			}
		} 
	}

	private native long nativeInit();
	private native void nativeUninit(long handle);

	/**
	 * Optional. While it is unset, the self-user refresh and reset steps in the event handlers are
	 * skipped.
	 */
	public void setInternalDelegate(ISDKInternalDelegate internalDelegate) {
		this.internalDelegate = internalDelegate;
	}

	/**
	 * Null until setInternalDelegate runs. Handlers read it without synchronization.
	 */
	private ISDKInternalDelegate internalDelegate;

	/**
	 * Null is ignored. An instance already present, matched by == rather than equals, is removed
	 * through removeListener before the add.
	 */
	public void addListener(IRTCConferenceEventUIListener listener) {
		if (listener == null) {
			return;
		}
		
		IListener[] allListeners = mListenerList.getAll();
		for(int i = 0; i < allListeners.length; i++) {
			if(allListeners[i] == listener) {
				removeListener((IRTCConferenceEventUIListener)allListeners[i]);
			}
		}
		
		mListenerList.add(listener);
	}
	
	/**
	 * Hands removal to mListenerList.
	 */
	public void removeListener(IRTCConferenceEventUIListener listener) {
		mListenerList.remove(listener);
	}

	/**
	 * Hooks back into the SDK layer. retMyUser is called on error codes 2007 and 2008, and
	 * updateSessionAndUser whenever a handler needs the local session and user refreshed.
	 */
	public interface ISDKInternalDelegate {
		void retMyUser();
		void updateSessionAndUser();
	}

	/**
	 * Callback contract for every event dispatched here; dispatch casts each registered object to
	 * this type.
	 */
	public interface IRTCConferenceEventUIListener extends IListener {
		public void notifyCallOutStatus(int status);
		public void onChatDeleteMessageNotify(String msgID, int deleteby);
		public void onChatNewMessageNotify(RTCConfMessageItem msgitem);
		public void onConfLeave();
		public void onConfJoin();
		public void onDisConnecting();
		public void onError(int conErr, int detailErr);
		public void onUserAudioStatusChanged(List<Integer> userList);
		public void onUserVideoStatusChanged(List<Integer> userList);
		public void onUserLeft(List<Integer> userList);
		public void onUserJoin(List<Integer> userList);
		public void onUserShareStatusChanged(int userId, int status);
		public void onUserHostChanged(int userId);
		public void onUserManagerChanged(int userId);
		public void onDeviceRunning(long deviceHandle);
		public void onHostAskUnmute();
		public void onLiveStreamStatusChange(int status);
		public void onMixedAudioRawDataReceived(ByteBuffer rawData, int dataLen, int receiveTS, int sampleRate, long timestampms);
		public void onOneWayAudioRawDataReceived(ByteBuffer rawData, int dataLen, int samplesPerSec, int channelNum, int userId, long timestampms);
		public void onPreprocessDataReceived(ByteBuffer rawData, int dataLen, int samplesPerSec, int channelNum, long timestampms);
		public void onShareAudioRawDataReceived(ByteBuffer rawData, int dataLen, int samplesPerSec, int channelNum, long timestampms);
		public void onLiveTranscriptionMsgError(LiveTranscriptionLanguageImpl spokenLanguage, LiveTranscriptionLanguageImpl transcriptLanguage);
		public void onLiveTranscriptionMsgInfoReceived(LiveTranscriptionMessageInfoImpl messageInfo);
		public void onLiveTranscriptionMsgReceived(String ltMsg, long speaker_id, int type, boolean isOriginal);
		public void onLiveTranscriptionStatus(int status);
		public void onUserNameChanged(int userId);
		public void onCloudRecordingStatusNotification(int status, ZoomVideoSDKRecordingConsentHandler consentHandler);
		public void onUserRecordAgreementNotification(int userId);

		public void onConferenceNeedPassword();
		public void onConferencePasswordWrong();
		public void onConferenceVideoFeccCmdNotification(int cmd, int userId);
		public void onVideoNetworkStatusChanged(int userId);
		public void onPrepareUnloadMeetingModule();
		public void onUserActiveAudioChanged(List<Integer> list);
		public void onProxyDetectComplete();
		public void onProxySettingNotification(String proxyAddress, int port, String proxyDescription);
		public void onCmdChannelConnectResult(boolean result);
		public void onSSLCertVerifyNotification(VerifyCertEvent event);
		public void onCommandReceived(int cmdCategory, String strCmdReceived);
		public void simulationUserLeft();
	}

	/**
	 * No-op implementation of every callback, so a listener can extend it and override only the
	 * events it handles.
	 */
	public static class SimpleRTCConferenceEventUIListener implements IRTCConferenceEventUIListener {

		@Override
		public void notifyCallOutStatus(int status) {
		}

		@Override
		public void onChatDeleteMessageNotify(String msgID, int deleteby) {
		}

		@Override
		public void onChatNewMessageNotify(RTCConfMessageItem msgitem) {
		}

		@Override
		public void onConfLeave() {
		}

		@Override
		public void onConfJoin() {
		}

		@Override
		public void onDisConnecting() {
		}

		@Override
		public void onError(int conErr, int detailErr) {
		}

		@Override
		public void onUserAudioStatusChanged(List<Integer> userList) {
		}

		@Override
		public void onUserVideoStatusChanged(List<Integer> userList) {
		}

		@Override
		public void onUserLeft(List<Integer> userList) {
		}

		@Override
		public void onUserJoin(List<Integer> userList) {
		}

		@Override
		public void onUserShareStatusChanged(int userId, int status) {
		}

		@Override
		public void onUserHostChanged(int userId) {
		}

		@Override
		public void onUserManagerChanged(int userId) {
		}

		@Override
		public void onHostAskUnmute() {

		}
		
		@Override
		public void onDeviceRunning(long deviceHandle) {
		}
		
		@Override
		public void onLiveStreamStatusChange(int status) {
		}
		
		@Override
		public void onMixedAudioRawDataReceived(ByteBuffer rawData, int dataLen, int receiveTS, int sampleRate, long timestampms) {
		}

		@Override
		public void onOneWayAudioRawDataReceived(ByteBuffer rawData, int dataLen, int samplesPerSec, int channelNum, int userId, long timestampms) {
		}

		@Override
		public void onPreprocessDataReceived(ByteBuffer rawData, int dataLen, int samplesPerSec, int channelNum, long timestampms) {
		}

		@Override
		public void onShareAudioRawDataReceived(ByteBuffer rawData, int dataLen, int samplesPerSec, int channelNum, long timestampms) {
		}
		
		@Override
		public void onLiveTranscriptionMsgError(LiveTranscriptionLanguageImpl spokenLanguage, LiveTranscriptionLanguageImpl transcriptLanguage) {
		}
		
		@Override
		public void onLiveTranscriptionMsgInfoReceived(LiveTranscriptionMessageInfoImpl messageInfo) {
		}
		
		@Override
		public void onLiveTranscriptionStatus(int status) {
		}

		@Override
		public void onLiveTranscriptionMsgReceived(String ltMsg, long speaker_id, int type, boolean isOriginal) {
		}

		@Override
		public void onUserNameChanged(int userId) {
		}

		@Override
		public void onCloudRecordingStatusNotification(int status, ZoomVideoSDKRecordingConsentHandler consentHandler) {

		}

		@Override
		public void onUserRecordAgreementNotification(int userId) {

		}

		@Override
		public void onConferenceNeedPassword() {

		}

		@Override
		public void onConferencePasswordWrong() {

		}

		@Override
		public void onConferenceVideoFeccCmdNotification(int cmd, int userId) {

		}

		@Override
		public void onVideoNetworkStatusChanged(int userId) {

		}

		@Override
		public void onPrepareUnloadMeetingModule() {

		}

		@Override
		public void onUserActiveAudioChanged(List<Integer> list) {

		}

		@Override
		public void onProxyDetectComplete() {

		}

		@Override
		public void onProxySettingNotification(String proxyAddress, int port, String proxyDescription) {

		}

		@Override
		public void onCmdChannelConnectResult(boolean result) {

		}

		@Override
		public void onSSLCertVerifyNotification(VerifyCertEvent event) {

		}

		@Override
		public void onCommandReceived(int cmdCategory, String strCmdReceived) {

		}

		@Override
		public void simulationUserLeft() {

		}
	}
}
