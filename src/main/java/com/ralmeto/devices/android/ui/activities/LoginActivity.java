/*
 * Runs the login screen, which supports username/password login, Azure AD sign-in through MSAL's
 * single-account client, Google sign-in, and logout. Every path builds a BaseQueryRequestDTO
 * tagged with a QueryTypeEnum and runs it on a BaseAsyncTask. The result comes back through
 * updateFields(BaseQueryResultsDTO), which picks updateLogin, updateSsoLogin, the logout jump or
 * the need-to-login check by query type. Azure progress is held in adAccount, multipleAccountApp
 * and processAzureSignIn, which the MSAL callbacks, onActivityResult and updateFields() all read
 * to resume a pending SSO login.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.SilentAuthenticationCallback;
import com.microsoft.identity.client.exception.MsalClientException;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalServiceException;
import com.microsoft.identity.client.exception.MsalUiRequiredException;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLogin;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Relies on state inherited from BaseActivity (noTitle, loginScreen, layoutId, queryResult,
 * slidemenu), which the methods below set or read.
 */
public class LoginActivity extends BaseActivity {
	private static final int CUSTOMER_SGINUP_CODE = 1956;
	/**
	 * Request code passed to startActivityForResult for the Google intent; onActivityResult sends
	 * every other code down the Azure/rebind branch.
	 */
	private static final int GOOGLE_SIGN_IN = 1957;

	private EditText passwordText;
	private EditText emailText;
	private TextView loginHelp;
	private CheckBox rememberMe;
	private Button loginAzure;
	private Button loginGoogle;
	/**
	 * Saved credentials, taken either from the "loginInfo" intent extra or from a
	 * QUERY_NEED_TO_LOGIN result, used to prefill the email and password fields.
	 */
	private ParcelableLogin loginInfo;
	/**
	 * Current Azure account; when non-null, a click on the Azure button sends its username and ID
	 * token straight to doSsoLogin without opening MSAL again.
	 */
	private IAccount adAccount;
	/**
	 * Set to true right after an interactive MSAL signIn is started and back to false once an SSO
	 * login is sent, so updateFields() and onActivityResult know to finish the Azure login rather
	 * than rebuild the form.
	 */
	private boolean processAzureSignIn = false;
	/**
	 * Stays null until the first Azure click creates the MSAL application, so loadAccount and the
	 * sign-out in updateSsoLogin do nothing before then.
	 */
	private ISingleAccountPublicClientApplication multipleAccountApp;

	// Google login

	GoogleSignInClient googleSignInClient;
	GoogleSignInAccount signInAccount;
	/**
	 * Built in createUI together with googleSignInClient, so both exist before any Google button
	 * click.
	 */
	GoogleSignInOptions gso = null;

	public LoginActivity() {
		super();
		// Set before the base class builds the screen, so the title bar is left out.
		noTitle = true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.login_menu, menu);
		return true;
	}

	@Override
	public void createTitle() {
		super.createTitle();
		// Hides the home and status icons that the base title adds; INVISIBLE keeps the space they
		// take in the layout.
		ImageView imageView = (ImageView) findViewById(R.id.icon_home);
		if (imageView != null) {
			imageView.setVisibility(View.INVISIBLE);
		}
		ImageView statusView = (ImageView) findViewById(R.id.icon_status);
		if (statusView != null) {
			statusView.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handles the About and Shutdown items here and passes any other item to the base class.
		switch (item.getItemId()) {
			case R.id.menu_login_about_mw :
				Intent aboutActivity = new Intent(this, AboutRalmetoActivity.class);
				startActivity(aboutActivity);
				return true;
			case R.id.menu_login_shutdown :
				Intent shutdownActivity = new Intent(this, ShutdownActivity.class);
				startActivity(shutdownActivity);
				return true;
			default :
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The credentials and remember-me flag go into a QUERY_LOGIN request; the answer arrives later
	 * in updateFields, which routes it to updateLogin.
	 */
	protected void doLogin(final String user, final String pass, boolean rememberMe) {
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_LOGIN);
		baseQueryRequestDTO.addAttribute("username", user);
		baseQueryRequestDTO.addAttribute("password", pass);
		baseQueryRequestDTO.addAttribute("rememberMe", rememberMe);
		new BaseAsyncTask(this).execute(baseQueryRequestDTO);
	}

	/**
	 * Shared by the Azure and Google paths, all of which pass ssoType 1; the result is routed to
	 * updateSsoLogin.
	 */
	protected void doSsoLogin(final String user, final String token, int ssoType) {
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SSO_LOGIN);
		baseQueryRequestDTO.addAttribute("username", user);
		baseQueryRequestDTO.addAttribute("idToken", token);
		baseQueryRequestDTO.addAttribute("ssoType", ssoType);
		new BaseAsyncTask(this).execute(baseQueryRequestDTO);
	}

	/**
	 * The QUERY_LOGOUT result is handled in updateFields, which opens the device home screen.
	 */
	protected void doLogout() {
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_LOGOUT);
		new BaseAsyncTask(this).execute(baseQueryRequestDTO);
	}

	/**
	 * A null result or a null payload counts as a failed login. On failure the user is signed out
	 * of MSAL (only if the app was created) and of Google, so the provider sessions are cleared as
	 * well as the error being shown.
	 */
	private void updateSsoLogin(BaseQueryResultsDTO baseQueryResultsDTO) {

		ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) baseQueryResultsDTO;
		boolean isLoginSuccess = false;
		if (objectQueryResultsDTO != null && objectQueryResultsDTO.getObj() != null) {
			// The payload is cast to Boolean, so any other type would throw ClassCastException.
			isLoginSuccess = (Boolean) objectQueryResultsDTO.getObj();
		}
		if (isLoginSuccess) {
			Intent intent = getHomeIntent();
			// CLEAR_TOP, together with finish() below, takes the login screen off the back stack
			// once home opens.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("fromLogin", true);

			startActivity(intent);
			finish();
		} else {
			showError(R.string.login_failed);
			if (multipleAccountApp != null) {
				try {
					multipleAccountApp.signOut();
				} catch (Throwable t) {
					Log.e("MobiDebug", "failed to signout of azure ", t);
				}
			}

			if (googleSignInClient != null) {
				googleSignInClient.signOut();
			}

		}
	}

	/**
	 * Same success test as updateSsoLogin, but a failure only shows the error, because no provider
	 * session exists for password logins.
	 */
	private void updateLogin(BaseQueryResultsDTO baseQueryResultsDTO) {

		ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) baseQueryResultsDTO;
		boolean isLoginSuccess = false;
		if (objectQueryResultsDTO != null && objectQueryResultsDTO.getObj() != null) {
			isLoginSuccess = (Boolean) objectQueryResultsDTO.getObj();
		}
		if (isLoginSuccess) {
			Intent intent = getHomeIntent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("fromLogin", true);

			startActivity(intent);
			finish();
		} else {
			showError(R.string.login_failed);
		}
	}

	@Override
	public void createUI() {
		loginScreen = true;
		Bundle extras = getIntent().getExtras();
		boolean needToLogin = true;
		boolean doLogout = false;
		if (extras != null) {
			if (extras.containsKey("logout")) {
				if (extras.getInt("logout") == 1) {
					doLogout();
					needToLogin = false;
					doLogout = true;
				}
			} else {
				// Only a non-null parcelable cancels the query; an extra that is present but null
				// still leads to the QUERY_NEED_TO_LOGIN request.
				needToLogin = !extras.containsKey("loginInfo");
				if (!needToLogin) {
					loginInfo = (ParcelableLogin) extras.getParcelable("loginInfo");
					if (loginInfo == null) {
						needToLogin = true;
					}
				}

			}
		}

		// The logout broadcast goes out first, then the launcher home screen opens in a new task;
		// the login layout is never set in this branch.
		if (doLogout) {
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("com.ralmeto.devices.android.ACTION_LOGOUT");
			sendBroadcast(broadcastIntent);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			// The query runs asynchronously while the form is shown; if its result says no login
			// is needed, updateFields jumps home.
			if (needToLogin) {
				BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_NEED_TO_LOGIN);
				new BaseAsyncTask(this).execute(dto);
			}
			layoutId = R.layout.login;
			setContentView(layoutId);
			// A local QUERY_NONE result is passed through the dispatcher so that updateFields()
			// binds the views just inflated.
			updateFields(new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE));
		}

		// The Google client is built on the logout path as well as the login path.
		gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
		googleSignInClient = GoogleSignIn.getClient(this, gso);

		getSingatureForPackage();

	}

	/**
	 * Binds the form views. If an interactive Azure sign-in is pending and an account is known, it
	 * sends the SSO login at once, and no listeners are attached in that branch.
	 */
	public void updateFields() {
		emailText = (EditText) findViewById(R.id.login_email);
		passwordText = (EditText) findViewById(R.id.login_password);
		passwordText.setTransformationMethod(new PasswordTransformationMethod());
		rememberMe = (CheckBox) findViewById(R.id.rememberMe);
		loginAzure = (Button) findViewById(R.id.button_azure_login);
		loginGoogle = (Button) findViewById(R.id.sign_in_button);
		loginHelp = (TextView) findViewById(R.id.login_help);
		Log.e("MobiDebug", " Here again " + adAccount + " " + processAzureSignIn);
		if (processAzureSignIn && adAccount != null) {
			processAzureSignIn = false;
			Log.e("MobiDebug", " adAccount " + adAccount.getUsername());
			this.doSsoLogin(adAccount.getUsername(), adAccount.getIdToken(), 1);
		} else {
			if (rememberMe != null) {
				// Remember-me starts checked each time the form is bound.
				rememberMe.setChecked(true);
			}
			if (loginInfo != null) {
				emailText.setText(loginInfo.getLoginName());
				passwordText.setText(loginInfo.getPassword());
			}

			Button loginButton = (Button) findViewById(R.id.button_login);
			// Captures the checkbox state at bind time; it is used only if the checkbox view is
			// missing from the layout.
			final boolean rememberMeFlag = rememberMe != null ? rememberMe.isChecked() : true;

			loginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doLogin(emailText.getText().toString(), passwordText.getText().toString(), rememberMe != null ? rememberMe.isChecked() : rememberMeFlag);
				}

			});

			TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Only IME_ACTION_DONE submits, but returning true consumes every editor
					// action from both fields.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						doLogin(emailText.getText().toString(), passwordText.getText().toString(), rememberMe != null ? rememberMe.isChecked() : rememberMeFlag);
					}
					return true;
				}
			};

			emailText.setOnEditorActionListener(editorActionListener);
			passwordText.setOnEditorActionListener(editorActionListener);

			TextView help = (TextView) findViewById(R.id.login_help);
			if (help != null) {
				Linkify.addLinks(help, Linkify.WEB_URLS);
				// Turns web URLs in the help text into links with this orange color;
				// LinkMovementMethod below makes them clickable.
				help.setLinkTextColor(Color.rgb(255, 66, 0));
			}

			loginAzure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reuses a known account. Otherwise it creates the MSAL app asynchronously
					// from the raw production config, and onCreated continues with loadAccount.
					if (adAccount != null) {
						Log.e("MobiDebug", " adAccount " + adAccount.getUsername());
						doSsoLogin(adAccount.getUsername(), adAccount.getIdToken(), 1);
					} else {
						PublicClientApplication.createSingleAccountPublicClientApplication(LoginActivity.this,
								R.raw.auth_config_multiple_account_production,
								new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
									@Override
									public void onCreated(ISingleAccountPublicClientApplication application) {
										multipleAccountApp = application;
										Log.e("MobiDebug", " adAccount " + adAccount);
										loadAccount();

									}

									@Override
									public void onError(MsalException exception) {
										Log.e("MobiDebug", " Error to create account public action ", exception);
									}
								});
					}
				}
			});

			loginHelp.setMovementMethod(LinkMovementMethod.getInstance());

			loginGoogle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The result comes back to onActivityResult under GOOGLE_SIGN_IN.
					Intent signInIntent = googleSignInClient.getSignInIntent();
					startActivityForResult(signInIntent, GOOGLE_SIGN_IN);

				}
			});

		}
	}

	/**
	 * Computes a "SHA" digest of each signing certificate of the named package and logs it
	 * Base64-encoded under the "KeyHash" tag; flag 0 is Base64.DEFAULT, which appends a newline.
	 * Failures are only logged.
	 */
	public void getSingatureForPackage() {

		// Logs the SHA hash of each signing certificate of this package
		PackageInfo info;
		try {
			info = getPackageManager().getPackageInfo("com.ralmeto.devices.android", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md;
				md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String something = new String(Base64.encode(md.digest(), 0));
				Log.e("KeyHash", something);
			}
		} catch (PackageManager.NameNotFoundException e1) {
			Log.e("name not found", e1.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e("no such an algorithm", e.toString());
		} catch (Exception e) {
			Log.e("exception", e.toString());
		}
	}

	/**
	 * Asks MSAL for the cached account. If one exists it sends the SSO login; if not, it starts an
	 * interactive signIn and marks processAzureSignIn, and the flow then finishes in the
	 * interactive callback or onActivityResult.
	 */
	private void loadAccount() {
		if (multipleAccountApp == null) {
			return;
		}

		multipleAccountApp.getCurrentAccountAsync(new ISingleAccountPublicClientApplication.CurrentAccountCallback() {
			@Override
			public void onAccountLoaded(IAccount activeAccount) {
				adAccount = activeAccount;
				if (adAccount != null) {
					Log.e("MobiDebug", " adAccount " + adAccount.getUsername());
					doSsoLogin(adAccount.getUsername(), adAccount.getIdToken(), 1);
				} else {
					multipleAccountApp.signIn(LoginActivity.this, null, getScopes(), getAuthInteractiveCallback());
					processAzureSignIn = true;
				}
			}

			@Override
			public void onAccountChanged(IAccount priorAccount, IAccount currentAccount) {
				if (currentAccount != null) {
					doSsoLogin(currentAccount.getUsername(), currentAccount.getIdToken(), 1);
				}
			}

			@Override
			public void onError(MsalException exception) {
				Log.e("MobiDebug", "Exception in account login ", exception);

			}
		});
	}

	/**
	 * Scopes requested for the Azure sign-in.
	 */
	private String[] getScopes() {
		return new String[]{"user.read"};
	}

	private SilentAuthenticationCallback getAuthSilentCallback() {
		return new SilentAuthenticationCallback() {
			@Override
			public void onSuccess(IAuthenticationResult authenticationResult) {
				Log.e("MobiDebug", "Successfully authenticated");

				adAccount = authenticationResult.getAccount();
				if (adAccount != null) {
					processAzureSignIn = false;
					Log.e("MobiDebug", " adAccount " + adAccount.getUsername());
					doSsoLogin(adAccount.getUsername(), adAccount.getIdToken(), 1);
				} else {
					Toast.makeText(LoginActivity.this, getResources().getString(R.string.azure_login_authentication_failed), Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onError(MsalException exception) {
				/* Failed to acquireToken */
				Log.d("MobiDebug", "Authentication failed: " + exception.toString());
				Toast.makeText(LoginActivity.this, getResources().getString(R.string.azure_login_authentication_failed), Toast.LENGTH_LONG).show();
				if (exception instanceof MsalClientException) {
					/* Exception inside MSAL */
					Log.e("MobiDebug", "Authentication failed: " + exception.toString(), exception);
				} else if (exception instanceof MsalServiceException) {
					/* Exception when communicating with the STS, likely config issue */
					Log.e("MobiDebug", "Authentication failed: " + exception.toString(), exception);
				} else if (exception instanceof MsalUiRequiredException) {
					/* Tokens expired or no session */
					Log.e("MobiDebug", "Authentication failed: " + exception.toString(), exception);
				}
			}
		};
	}

	/**
	 * Result handler for the interactive signIn. On success it stores the account, clears the
	 * pending flag and sends the SSO login. A null account, an error or a cancel only shows the
	 * failure toast.
	 */
	private AuthenticationCallback getAuthInteractiveCallback() {
		return new AuthenticationCallback() {
			@Override
			public void onSuccess(IAuthenticationResult authenticationResult) {
				/* Successfully got a token */
				Log.d("MobiDebug", "Successfully authenticated");

				/* Update the account UI */
				adAccount = authenticationResult.getAccount();

				if (adAccount != null) {
					processAzureSignIn = false;
					Log.e("MobiDebug", " adAccount " + adAccount.getUsername());
					doSsoLogin(adAccount.getUsername(), adAccount.getIdToken(), 1);
				} else {
					Toast.makeText(LoginActivity.this, getResources().getString(R.string.azure_login_authentication_failed), Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onError(MsalException exception) {
				/* Failed to acquireToken */
				Log.e("MobiDebug", "Authentication failed: " + exception.toString(), exception);
				Toast.makeText(LoginActivity.this, getResources().getString(R.string.azure_login_authentication_failed), Toast.LENGTH_LONG).show();
				if (exception instanceof MsalClientException) {
					/* Exception inside MSAL */
					Log.e("MobiDebug", "Authentication failed: " + exception.toString(), exception);
				} else if (exception instanceof MsalServiceException) {
					/* Exception when communicating with the STS, likely config issue */
					Log.e("MobiDebug", "Authentication failed: " + exception.toString(), exception);
				}
			}

			@Override
			public void onCancel() {
				/* User canceled the authentication */
				Toast.makeText(LoginActivity.this, getResources().getString(R.string.azure_login_authentication_failed), Toast.LENGTH_LONG).show();
				Log.d("MobiDebug", "User cancelled login.");
			}
		};
	}

	private void callGraphAPI(final IAuthenticationResult authenticationResult) {
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// back button - close side menu again
			if (slidemenu != null) {
				if (slidemenu.isMenuIsShown()) {
					slidemenu.hide();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// menu button - open side menu again
			if (slidemenu != null) {
				if (!slidemenu.isMenuIsShown()) {
					slidemenu.show();
				}
			}
		} else {
			super.onKeyUp(keyCode, event);
		}
		return true;
	}

	@Override
	public void updateFields(BaseQueryResultsDTO baseQueryResultsDTO) {
		Log.e("MobiDebug", "In LoginActivity updateFields " + baseQueryResultsDTO.getQueryType());
		queryResult = baseQueryResultsDTO;
		switch (baseQueryResultsDTO.getQueryType()) {
			case QUERY_NONE :
				updateFields();
				break;
			case QUERY_SSO_LOGIN :
				updateSsoLogin(baseQueryResultsDTO);
				break;
			case QUERY_LOGIN :
				updateLogin(baseQueryResultsDTO);
				break;
			case QUERY_LOGOUT : {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return;
			}
			case QUERY_NEED_TO_LOGIN :
				// A null payload only rebinds the form. A payload whose isNeedToLogin() is false
				// skips the form and opens home. A payload that needs login is kept in loginInfo,
				// and nothing else happens because createUI already bound the form.
				ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) baseQueryResultsDTO;
				if (objectQueryResultsDTO != null && objectQueryResultsDTO.getObj() != null) {
					loginInfo = (ParcelableLogin) objectQueryResultsDTO.getObj();
					if (!loginInfo.isNeedToLogin()) {
						Intent intent = getHomeIntent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("fromLogin", true);

						startActivity(intent);
						finish();
					}
				} else {
					updateFields();
				}
				break;
		}
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		Log.e("MobiDebug", "On back from browser activity ");
		if (requestCode == GOOGLE_SIGN_IN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleSignInResult(task);
		} else {
			if (processAzureSignIn && adAccount != null) {
				processAzureSignIn = false;
				Log.e("MobiDebug", " adAccount " + adAccount.getUsername());
				doSsoLogin(adAccount.getUsername(), adAccount.getIdToken(), 1);
			} else {
				updateFields();
			}
		}
	}

	/**
	 * getResult throws ApiException when sign-in did not succeed, and that case is only logged. On
	 * success the email goes in as the username, the display name in the idToken attribute, and 1
	 * as the ssoType.
	 */
	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);
			doSsoLogin(account.getEmail(), account.getDisplayName(), 1);

		} catch (ApiException e) {
			// The ApiException status code indicates the detailed failure reason.
			Log.e("MobiDebug", "signInResult:failed code=" + e.getStatusCode(), e);
		}
	}

}
