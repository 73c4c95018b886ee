/*
 * Tracks the user's session with the server. On connect it sends a user identification message,
 * and a successful reply sets the user id, saves the credentials to GameSettings, resets
 * BalanceManager and refreshes PurchaseManager. The state is 1, 2 or 3, shown on a StorePage2 view
 * as red, orange or light green and passed with the account to each SessionListener. init must run
 * before getInstance, and PurchaseManager.init must run before the first successful reply.
 */
package com.weltevia.b.stats;

import com.weltevia.config.AppProfile;
import com.weltevia.config.AppRegistry;
import com.weltevia.core.Colors;
import com.weltevia.core.Ids;
import com.weltevia.core.Theme;
import com.weltevia.about.StorePage2;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.Screen;
import com.weltevia.messages.UserIdentificationMessage;
import com.weltevia.protocol.Message;
import com.weltevia.protocol.MessageListener;
import com.weltevia.protocol.MessageType;
import com.weltevia.render.text.Color;
import com.weltevia.settings.GameSettings;
import java.util.ArrayList;

public class SessionManager implements MessageListener {

	private static SessionManager instance;
	
	/**
	 * 2 holds before and between connections; 1 follows a failed action 1 reply, and 3 follows any
	 * successful reply.
	 */
	private int state = 2;
	private Account account = new Account();
	private ArrayList<SessionListener> listeners = new ArrayList<SessionListener>();

	/**
	 * Host and port alternate, giving three production pairs.
	 */
	private String[] prodServers = { "game-server.example", "9090", "game-server.example", "9091", "game-server.example", "9092" };
	private String[] devServers = { "192.168.2.103", "9090" };
	private ArrayList<TaggedValue> servers = new ArrayList<TaggedValue>();
	private StorePage2 view;
	private RecordSink connector;
	private GameSettings prefs;
	
	private SessionManager(GameSettings prefs, RecordSink connector) {

		this.prefs = prefs;
		this.connector = connector;
		// Credentials come from the extra checksum fields of GameSettings, which successful
		// replies write back.
		this.account.username = prefs.getExtraChecksum1();
		this.account.password = prefs.getExtraChecksum2();
		view = new StorePage2(prefs);

		// The list holds host and port pairs, so its length must be even. The system property
		// weltevia.server, as "host:port", points the client at a server on this machine instead.
		String local = System.getProperty("weltevia.server");
		String[] source = local != null ? local.split(":") : AppRegistry.useTestServers ? devServers : prodServers;
		
		for (int i = 0; i < source.length; i += 2) {
			servers.add(new TaggedValue(source[i], source[i + 1]));
		}
	}
	
	public static void init(GameSettings prefs, RecordSink connector) {
		if (instance == null) {
			instance = new SessionManager(prefs, connector);
		}
	}

	public static SessionManager getInstance() {
		return instance;
	}
		
	public void attachView(Screen view) {

		this.view.setParentScreen(view);
		this.view.loadDetails(account);
		this.view.setMode(state, getStateCode());
		MainHolder.main.showScreen(this.view);
		
	}
	
	public int getUserId() {
		return account.userId;
	}
	
	public Account getAccount() {
		return account;
	}
	
	public void addListener(SessionListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Hands the server pairs to the connector and reloads the saved credentials, so a reconnect
	 * uses any stored since construction.
	 */
	public void connect() {
		connector.saveTags(servers);
		this.account.username = prefs.getExtraChecksum1();
		this.account.password = prefs.getExtraChecksum2();
	}
	
	public Color getStateCode() {
		switch(state) {
			case 1:
				return Colors.colorRed;
			case 2:
				return Colors.colorOrange;
			case 3:
				return Colors.colorLightGreen;
		}
		// Any state other than 1, 2 or 3 shows yellow.
		return Colors.colorYellow;
	}
	
	/**
	 * Returns true while no user id is known, after showing the invalid-credentials message for
	 * state 1 or the not-validated message otherwise.
	 */
	public boolean validateAccount() {
		if (account.userId == 0) {
			if (state == 1) {
				MainHolder.main.showMessage(Ids.DisplayConstants.MSG_INVALID_CREDENTIALS);
			} else {
				MainHolder.main.showMessage(Ids.DisplayConstants.MSG_ACCOUNT_NOT_VALIDATED);
			}
			return true;
		}
		return false;
	}
	
	public void registerUser() {
		UserIdentificationMessage user = new UserIdentificationMessage(1);
		user.setUserName(account.username);
		user.setPassword(account.password);
		// debugBuild sends account type 2, otherwise 1; action 1 carries the stored credentials.
		user.setAccountType(AppRegistry.debugBuild ? 2 : 1);
		connector.accept(user);
	}
	
	public void loginUser() {
		
		AppProfile profile = AppRegistry.getCurrentProfile();
		
		// Action 2 sends app, language and build channel details instead of credentials.
		UserIdentificationMessage user = new UserIdentificationMessage(2);
		user.setAppName(profile.shortCode);
		user.setLanguage(AppRegistry.languageCode);
		user.setCountry(AppRegistry.buildChannel);
		user.setAccountType(AppRegistry.debugBuild ? 2 : 1);
		connector.accept(user);
	}
	
	@Override
	public void onEvent(Message msg) {

		if (msg.getType() == MessageType.USER_IDENTIFICATION) {
			
			UserIdentificationMessage id = (UserIdentificationMessage) msg;
			
			if (id.getErrorCode() != 0) {
				
				// Actions 3 and 4 show a login-failed, locked or generic message; action 1 with
				// error 1 or 2 drops the state to 1. Other error combinations are ignored.
				if (id.getAction() == 4 || id.getAction() == 3) {
					
					switch(id.getErrorCode()) {
						case 1:
						case 2:
							view.showMessage(Theme.platform.getString(Ids.DisplayConstants.MSG_LOGIN_FAILED));
							break;
						case 3:
							view.showMessage(Theme.platform.getString(Ids.DisplayConstants.MSG_ACCOUNT_LOCKED));
							break;
						default:
							view.showMessage(Theme.platform.getString(Ids.DisplayConstants.MSG_GENERIC_ERROR));
					}
					
				}

				else if (id.getAction() == 1 && 
						(id.getErrorCode() == 1 ||
						id.getErrorCode() == 2 )) {
					state = 1;
					notifyState();
					if (MainHolder.main.getCurrentScreen() == view) {
						view.setMode(state, getStateCode());
					}
				}

			}
			else {
				
				account.userId = id.getUserId();
				state = 3;
				if (MainHolder.main.getCurrentScreen() == view) {
					view.setMode(state, getStateCode());
				}
				
				// Action 1 saves the returned credentials only when they differ and reloads the
				// view only while it is showing. Actions 2 to 4 always save and reload.
				switch (id.getAction()) {
				case 1:

					if ((!account.username.equals(id.getUserName()) || !account.password.equals(id.getPassword()))) {
						account.username = id.getUserName();
						account.password = id.getPassword();
						prefs.setExtraChecksums(account.username, account.password);
					}
					if (MainHolder.main.getCurrentScreen() == view) {
						view.loadDetails(account);
					}
					break;
				case 2:
				case 3:
				case 4:
					
					account.username = id.getUserName();
					account.password = id.getPassword();
					prefs.setExtraChecksums(account.username, account.password);
					view.loadDetails(account);
					break;
				}
				
				// Only action 4 passes true to reset; refresh then resends pending purchases and
				// requests products under the new user id.
				BalanceManager.getInstance().reset(id.getAction() == 4);
				PurchaseManager.getInstance().refresh();
				
				if (id.getErrorCode() == 0 && AppRegistry.debugMode) {
					Theme.platform.getController().logValue("" + account.userId);
				}
				
				notifyState();
				notifyAccount();

			}
		}
	}

	private void notifyAccount() {
		for (SessionListener sl : listeners) {
			sl.onAccount(account);
		}
	}

	private void notifyState() {
		for (SessionListener sl : listeners) {
			sl.onState(state);
		}
	}

	@Override
	public void onConnected() {
		
		if (MainHolder.main.getCurrentScreen() == view) {
			view.loadDetails(account);
			view.setMode(state, getStateCode());
		}
		// The view shows the old state before it returns to 2, whereas onDisconnected sets the
		// state first.
		state = 2;
		notifyState();
		// Empty strings still count as present, so registerUser runs with them; only null values
		// from GameSettings lead to loginUser.
		if (account.username != null && account.password != null)
		{
			registerUser();
		} else {
			loginUser();
		}
	}

	@Override
	public void onDisconnected() {
		
		state = 2;
		if (MainHolder.main.getCurrentScreen() == view) {
			view.setMode(state, getStateCode());
		}
		notifyState();
	}

	public interface SessionListener {

		void onState(int state);
		void onAccount(Account account);
		
	}
}
