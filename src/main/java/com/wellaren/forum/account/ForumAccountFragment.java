/*
 * Shows a forum module's account screen as two cards: one with account actions and one with forum
 * links, both rebuilt after a background load. onActivityCreated reads the module id from the
 * arguments, looks up the module into the shared account field, hides both card views and starts
 * LoadAccountTask. That task fills in missing forum config and user data, then on the UI thread
 * builds fresh cards whose rows depend on account's state. The options menu's refresh item
 * restarts the load, and its search box hands the query to a search activity. Signing out clears
 * stored credentials and runs SignOutTask.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ModuleInfo;
import com.wellaren.forum.BaseFragment;
import com.wellaren.task.AsyncTaskBase;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.Logger;
import com.dreamstudio.news24.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
	/**
	 * Set in onCreate, which runs before onCreateView and onActivityCreated; both of those and
	 * every card read configuration and the forum manager through it.
	 */
	protected ApplicationContext applicationContext;
	private SearchView searchView;
	/**
	 * Holds the most recent load so the refresh item can check whether one is still running before
	 * starting another.
	 */
	private LoadAccountTask loadTask;

	protected MenuItem searchMenuItem = null;
	/**
	 * Module state shared by the load task, both cards and the sign-out handler; sign-out sets its
	 * user to null, and the next card build reads that.
	 */
	private ModuleInfo account;
	/**
	 * Read from the fragment arguments in onActivityCreated and passed as ARG_MODULE_ID to every
	 * activity this screen starts.
	 */
	protected long moduleId;
	private CardViewNative accountCard;
	private CardViewNative forumCard;

	public ForumAccountFragment() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 111 triggers a reload; other request codes are just passed to the
		// superclass.
		if (requestCode == 111) {
			loadTask = new LoadAccountTask();
			loadTask.execute();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		applicationContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Bundle.getLong yields 0 when the key is absent, so the caller must supply ARG_MODULE_ID
		// for the module lookup to mean anything.
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		account = applicationContext.forumManager.getModule(moduleId);

		accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
		// Both cards stay hidden until LoadAccountTask has built their content, so a half-filled
		// card is never shown.
		accountCard.setVisibility(View.GONE);
		forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);

		loadTask = new LoadAccountTask();
		loadTask.execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = null;
		// Only the exact string "DARK" selects the dark layout; any other value, including
		// lowercase, falls back to the light one.
		if (applicationContext.configManager.config.PrimaryBgColor.equals("DARK")) {
			rootView = inflater.inflate(R.layout.forum_account_dark, null);
		} else {
			rootView = inflater.inflate(R.layout.forum_account_light, null);
		}

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_browse_option_menu, menu);

		try {
			MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh);

			searchMenuItem = menu.findItem(R.id.menu_search);

			// The && binds tighter than ||, so search is hidden when guest search is off and the
			// user is signed out, or when the host is not MainActivity, whatever the account
			// state.
			if (!account.isGuestSearchEnabled() && !account.isSignedIn() || !(getActivity() instanceof MainActivity)) {
				searchMenuItem.setVisible(false);
			} else {
				searchMenuItem.setVisible(true);
				searchView = (SearchView) searchMenuItem.getActionView();
				try {
					searchView.setIconifiedByDefault(true);
					searchView.setQueryHint(getString(R.string.search_hint));
					// Without a SearchManager the view keeps no searchable info, but the listeners
					// below still route submitted queries through onQueryTextSubmit.
					SearchManager searchManager = (SearchManager) applicationContext.getSystemService(Context.SEARCH_SERVICE);
					if (null != searchManager) {
						SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
						searchView.setSearchableInfo(info);
					}
					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);
				} catch (Exception ex) {
					Logger.log(ex);
				}

				// getContrastColor returning white means the action bar background is dark, so
				// white icons are chosen; a malformed color string makes parseColor throw, and the
				// outer catch logs it and leaves the icons unchanged.
				if (ColorUtils.getContrastColor(Color.parseColor(applicationContext.configManager.config.ActionBarBgColor)) == Color.WHITE) {
					// White
					refreshMenuItem.setIcon(R.drawable.ic_refresh_white_24dp);
					searchMenuItem.setIcon(R.drawable.ic_search_white_24dp);
				} else {
					// Black
					refreshMenuItem.setIcon(R.drawable.ic_refresh_black_24dp);
					searchMenuItem.setIcon(R.drawable.ic_search_black_24dp);
				}
			}
		} catch (Exception ex) {
			Logger.log(ex);
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves text changes to the SearchView's default handling; nothing is
		// searched until submit.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning true below marks the query as handled, so the search activity started here is
		// the only one launched.
		Intent i = new Intent(applicationContext, ForumSearchActivity.class);
		i.putExtra("ARG_MODULE_ID", moduleId);
		i.putExtra("ARG_SEARCH_QUERY", query);
		getActivity().startActivity(i);
		// Collapsing the action view closes the expanded search box, so it is not still open when
		// the user comes back.
		searchMenuItem.collapseActionView();
		return true;
	}

	@Override
	public boolean onClose() {
		// Returning false lets the SearchView run its default close behaviour.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh: {
			// Only start a new load when none is running
			if (loadTask == null || loadTask.status == AsyncTaskBase.Status.FINISHED) {
				loadTask = new LoadAccountTask();
				loadTask.execute();
			}
			break;
		}
		}

		return super.onOptionsItemSelected(item);
	}

	private final class LoadAccountTask extends AsyncTaskBase {

		@Override
		protected Object doInBackground() {
			return loadData();
		}

		@Override
		protected void onPostExecute(Object result) {
			// The fragment may have been detached while loading; getString and getActivity used by
			// the cards would then fail, so nothing is built.
			if (!isAdded())
				return;

			// The returned Boolean is not consulted, so cards are rebuilt even after a failed load
			// and show whatever state account holds.
			ForumAccountCard accountCard = new ForumAccountCard(applicationContext);
			accountCard.init();
			// The first load attaches a card to the empty view; later loads from refresh or an
			// activity result replace the existing one.
			if (ForumAccountFragment.this.accountCard.getCard() == null)
				ForumAccountFragment.this.accountCard.setCard(accountCard);
			else
				ForumAccountFragment.this.accountCard.replaceCard(accountCard);

			ForumAccountFragment.this.accountCard.setVisibility(View.VISIBLE);

			// Create a Card
			ForumInfoCard forumCard = new ForumInfoCard(applicationContext);
			forumCard.init();
			if (ForumAccountFragment.this.forumCard.getCard() == null)
				ForumAccountFragment.this.forumCard.setCard(forumCard);
			else
				ForumAccountFragment.this.forumCard.replaceCard(forumCard);

			ForumAccountFragment.this.forumCard.setVisibility(View.VISIBLE);

			try {
				// getView is null once the view has been destroyed, and then there is no progress
				// bar to fade.
				if (getView() != null) {
					ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
					final Animation outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
					outAnimation.setAnimationListener(new ProgressHideListener(progress));
					progress.startAnimation(outAnimation);
				}
			} catch (Exception ex) {
				Logger.log(ex);
			}
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPreExecute() {
			try {
				// Before onCreateView has run, getView is null; the resulting exception is logged
				// and loading goes ahead without a visible spinner.
				ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
				progress.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				Logger.log(ex);
			}
		}

		/**
		 * Returns true when config and user are present or were fetched, and false when any step
		 * throws, after logging it.
		 */
		private Boolean loadData() {
			try {
				// Config is fetched only once; later loads reuse it because account.forumConfig is
				// then set.
				if (account.forumConfig == null)
					applicationContext.forumManager.loadForumConfig(moduleId);
				if (account.user == null) {
					// Stored credentials are used only when the forum manager reports no session,
					// so an existing session is kept and the user is simply reloaded.
					if (!applicationContext.forumManager.isSignedIn()) {
						String userName = applicationContext.credentialStore.getUserName(account);
						String password = applicationContext.credentialStore.getPassword(account);
						applicationContext.forumManager.signIn(userName, password);
					}
					applicationContext.forumManager.loadUser(moduleId);
				}
			} catch (Exception ex) {
				Logger.log(ex);
				return false;
			}
			return true;
		}
	}

	/**
	 * Hides the progress bar when its fade-out ends; a finished view animation leaves the view
	 * visible again, so without this the bar would reappear.
	 */
	final class ProgressHideListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public ProgressHideListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}
	}

	private final class SignOutTask extends AsyncTaskBase {
		private boolean signedOut;

		/**
		 * Session and cookies are cleared whatever signOut reports, so the app drops its local
		 * session even when the server call fails.
		 */
		@Override
		protected Object doInBackground() {
			// Kept in signedOut; nothing in onPostExecute reads it.
			signedOut = applicationContext.forumManager.signOut(moduleId);
			applicationContext.forumManager.session = null;
			applicationContext.forumManager.sessionCookies = null;
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				isAdded();
			} catch (Exception ex) {
				Logger.log(ex);
			}
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPreExecute() {
		}

	}

	/**
	 * Card with forum-wide links, built fresh on each load; its rows are computed once in
	 * initChildren from account's current state.
	 */
	public final class ForumInfoCard extends CardWithList {
		private List<ListObject> items;

		public ForumInfoCard(Context context) {
			super(context);
		}

		@Override
		protected CardHeader initCardHeader() {
			// The header's avatarUrl is left empty here, so setupInnerViewElements hides its icon
			// and shows only the title.
			ForumInfoHeader header = new ForumInfoHeader(mContext);
			header.mTitle = getString(R.string.forum);
			return header;
		}

		@Override
		protected void initCard() {
			// Only the rows respond to clicks; the card itself is made unclickable.
			setClickable(false);
		}

		public final class ForumInfoHeader extends CardHeader {
			public String avatarUrl;

			public ForumInfoHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void setupInnerViewElements(View view) {
				if (view != null) {
					SimpleDraweeView ico = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (ico != null) {
						// An empty or null URL hides the icon instead of showing a blank image
						// view.
						if (TextUtils.isEmpty(avatarUrl)) {
							ico.setVisibility(View.GONE);
						} else {
							try {
								// Passing the old controller lets Fresco reuse it when the header
								// is bound again; a URI or request error is logged and the icon
								// keeps its previous image.
								ico.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build()).setAutoPlayAnimations(false)
										.setOldController(ico.getController()).build());
							} catch (Exception ex) {
								Logger.log(ex);
							}
						}
					}

					TextView title = (TextView) view.findViewById(R.id.card_header_title);
					if (title != null) {
						title.setText(mTitle);
						// The title color follows the same "DARK" check as the layouts, so header
						// text matches the chosen theme.
						if (applicationContext.configManager.config.PrimaryBgColor.equals("DARK")) {
							title.setTextColor(applicationContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							title.setTextColor(applicationContext.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}

		}

		@Override
		protected List<ListObject> initChildren() {
			// Rows appear in a fixed order: People when allowed, then Statistics, which is always
			// added.
			items = new ArrayList<ListObject>();

			// People
			if (account.forumConfig != null && !account.isPeopleHidden()
					&& ((account.forumConfig.guestPeopleEnabled != null && account.forumConfig.guestPeopleEnabled.equals("1"))
							|| account.isSignedIn())) {
				ForumInfoItem item = new ForumInfoItem(this);
				item.title = getString(R.string.people);
				item.action = "PEOPLE";
				item.iconRes = R.drawable.ic_group_grey600_48dp;

				items.add(item);
			}

			// Statistics
			ForumInfoItem item = new ForumInfoItem(this);
			item.title = getString(R.string.statistics);
			item.action = "STATISTICS";
			item.iconRes = R.drawable.ic_view_list_grey600_18dp;

			items.add(item);

			return items;
		}

		@Override
		public int getChildLayoutId() {
			// Row layout picked by the same theme check as the fragment's root view.
			if (applicationContext.configManager.config.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		/**
		 * List row carrying a label, an optional value, an icon and an action string that the
		 * click listener dispatches on.
		 */
		public final class ForumInfoItem extends DefaultListObject {
			public String title;
			public String value;
			public String action;
			public int iconRes;

			public ForumInfoItem(Card card) {
				super(card);
				setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(ListObject item) {
						// Clicks are dispatched by comparing the action string; any other value
						// does nothing.
						ForumInfoItem forumItem = (ForumInfoItem) item;
						if (forumItem.action.equals("STATISTICS")) {
							Intent i = new Intent(applicationContext, ForumStatisticsActivity.class);
							i.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(i);
						} else if (forumItem.action.equals("PEOPLE")) {
							Intent i = new Intent(applicationContext, ForumPeopleActivity.class);
							i.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(i);
						}
					}
				});
			}
		}

		@Override
		public View setupChildView(ListObject basicItem, View view) {
			TextView label = (TextView) view.findViewById(R.id.row_label);
			TextView value = (TextView) view.findViewById(R.id.row_value);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);

			// Assumes every child is a ForumInfoItem, which holds because initChildren adds only
			// that type.
			ForumInfoItem item = (ForumInfoItem) basicItem;

			label.setText(item.title);
			value.setText(item.value);
			icon.setImageResource(item.iconRes);
			// Every row icon gets the same fixed semi-transparent tint, whatever its drawable.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

	}

	/**
	 * Card with account actions whose header and rows switch between a signed-out set and a
	 * signed-in set, read from account each time the card is built.
	 */
	public final class ForumAccountCard extends CardWithList {
		private List<ListObject> items;

		public ForumAccountCard(Context context) {
			super(context);
		}

		@Override
		protected CardHeader initCardHeader() {
			ForumAccountHeader header = new ForumAccountHeader(mContext);
			// The || short-circuits, so account.user is read only when the account reports it is
			// signed in; an empty user name falls back to the generic title.
			if (!account.isSignedIn() || TextUtils.isEmpty(account.user.userName)) {
				header.mTitle = getString(R.string.account);
			} else {
				header.mTitle = account.user.userName;
				header.avatarUrl = account.user.avatarUrl;
			}

			return header;
		}

		@Override
		protected void initCard() {
			setClickable(false);
		}

		public final class ForumAccountHeader extends CardHeader {
			public String avatarUrl;

			public ForumAccountHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void setupInnerViewElements(View view) {
				if (view != null) {
					SimpleDraweeView ico = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (ico != null) {
						try {
							// With no avatar URL the header shows a bundled default avatar
							// matching the theme, so the icon is never hidden here, unlike the
							// forum card.
							if (TextUtils.isEmpty(avatarUrl)) {
								if (applicationContext.configManager.config.PrimaryBgColor.equals("DARK")) {
									ico.setController(Fresco.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build()).setAutoPlayAnimations(false)
											.setOldController(ico.getController()).build());
								} else {
									ico.setController(Fresco.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build()).setAutoPlayAnimations(false)
											.setOldController(ico.getController()).build());
								}
							} else {
								ico.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build()).setAutoPlayAnimations(false)
										.setOldController(ico.getController()).build());
							}
						} catch (Exception ex) {
							// A failed image setup is logged and the title below is still filled
							// in.
							Logger.log(ex);
						}
					}

					TextView title = (TextView) view.findViewById(R.id.card_header_title);
					if (title != null) {
						title.setText(mTitle);
						if (applicationContext.configManager.config.PrimaryBgColor.equals("DARK")) {
							title.setTextColor(applicationContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							title.setTextColor(applicationContext.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}

		}

		@Override
		protected List<ListObject> initChildren() {
			// Signed out, the rows are Sign In plus Sign Up when the config's signUpEnabled is
			// "1"; signed in, they are Messages and Conversations when enabled, then Profile and
			// Sign Out.
			items = new ArrayList<ListObject>();

			// Sign-In
			if (!account.isSignedIn()) {
				ForumAccountItem item = new ForumAccountItem(this);
				item.title = getString(R.string.sign_in);
				item.action = "SIGNIN";
				item.iconRes = R.drawable.ic_person_grey600_18dp;

				items.add(item);
			}

			// Sign-Up
			if (!account.isSignedIn() && account.forumConfig != null && account.forumConfig.signUpEnabled != null
					&& account.forumConfig.signUpEnabled.equals("1")) {
				ForumAccountItem item = new ForumAccountItem(this);
				item.title = getString(R.string.sign_up);
				item.action = "SIGNUP";
				item.iconRes = R.drawable.ic_person_grey600_18dp;

				items.add(item);
			}

			// Message
			if (account.isSignedIn() && account.isMessageEnabled()) {
				ForumAccountItem item = new ForumAccountItem(this);
				item.title = getString(R.string.messages);
				item.action = "MESSAGE";
				item.iconRes = R.drawable.ic_message_grey600_18dp;

				items.add(item);
			}

			// Conversation
			if (account.isSignedIn() && account.isConversationEnabled()) {
				ForumAccountItem item = new ForumAccountItem(this);
				item.title = getString(R.string.conversations);
				item.action = "CONVERSATION";
				item.iconRes = R.drawable.ic_message_grey600_18dp;

				items.add(item);
			}

			// Profile
			if (account.isSignedIn()) {
				ForumAccountItem item = new ForumAccountItem(this);
				item.title = getString(R.string.profile);
				item.action = "PROFILE";
				item.iconRes = R.drawable.ic_account_circle_grey600_48dp;

				items.add(item);
			}

			// Sign Out
			if (account.isSignedIn()) {
				ForumAccountItem item = new ForumAccountItem(this);
				item.title = getString(R.string.sign_out);
				item.action = "SIGNOUT";
				item.iconRes = R.drawable.ic_person_grey600_18dp;

				items.add(item);
			}

			return items;
		}

		@Override
		public int getChildLayoutId() {
			if (applicationContext.configManager.config.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		public final class ForumAccountItem extends DefaultListObject {
			public String title;
			public String value;
			public String action;
			public int iconRes;

			public ForumAccountItem(Card card) {
				super(card);
				// Each instance installs its own listener, which matches the clicked row's action
				// string against known actions and starts the matching activity with
				// ARG_MODULE_ID.
				setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(ListObject item) {
						ForumAccountItem accountItem = (ForumAccountItem) item;
						if (accountItem.action.equals("MESSAGE")) {
							Intent i = new Intent(applicationContext, ForumMessageActivity.class);
							i.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(i);
						} else if (accountItem.action.equals("CONVERSATION")) {
							Intent i = new Intent(applicationContext, ForumConversationActivity.class);
							i.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(i);
						} else if (accountItem.action.equals("SETTINGS")) {
							Intent i = new Intent(applicationContext, ForumSettingsActivity.class);
							i.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(i);
						} else if (accountItem.action.equals("PEOPLE")) {
							Intent i = new Intent(applicationContext, ForumPeopleActivity.class);
							i.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(i);
						} else if (accountItem.action.equals("PROFILE")) {
							// Signed-in state is checked again at click time, as account may have
							// changed since the row was built.
							if (account.isSignedIn()) {
								Intent i = new Intent(applicationContext, ForumProfileActivity.class);
								i.putExtra("ARG_MODULE_ID", moduleId);
								i.putExtra("ARG_USER_NAME", account.user.userName);
								i.putExtra("ARG_USER_ID", account.user.userId);
								getActivity().startActivity(i);
							}
						} else if (accountItem.action.equals("SIGNIN")) {
							Intent i = new Intent(applicationContext, ForumSignInActivity.class);
							i.putExtra("ARG_MODULE_ID", moduleId);
							// Started through the activity, so the result goes to the host
							// activity's onActivityResult with request code 3.
							getActivity().startActivityForResult(i, 3);
						} else if (accountItem.action.equals("SIGNUP")) {
							Intent i = new Intent(applicationContext, ForumSignUpActivity.class);
							i.putExtra("ARG_MODULE_ID", moduleId);
							// Started the same way as sign-in, with request code 7.
							getActivity().startActivityForResult(i, 7);
						} else if (accountItem.action.equals("SIGNOUT")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.sign_out_prompt))
									.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// User data and stored credentials are cleared on the
											// UI thread before the network sign-out starts, so the
											// refreshed screen already shows the signed-out rows.
											account.user = null;
											applicationContext.credentialStore.setUserName(account, null);
											applicationContext.credentialStore.setPassword(account, null);
											// The cast requires the host to be MainActivity;
											// refresh is called right after starting SignOutTask,
											// without waiting for it to finish.
											new SignOutTask().execute();
											((MainActivity) getActivity()).refresh();
										}
									}).setNegativeButton(getString(R.string.no), null).show();
						}
					}
				});
			}
		}

		@Override
		public View setupChildView(ListObject basicItem, View view) {
			TextView label = (TextView) view.findViewById(R.id.row_label);
			TextView value = (TextView) view.findViewById(R.id.row_value);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);

			// Safe as long as initChildren adds only ForumAccountItem rows, which it does.
			ForumAccountItem item = (ForumAccountItem) basicItem;

			label.setText(item.title);
			value.setText(item.value);
			icon.setImageResource(item.iconRes);
			icon.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

	}
}
