/*
 * Shows one forum module's statistics as a list card, loading them on a background task so the
 * screen stays responsive. onActivityCreated reads the module id, looks up its ModuleInfo, hides
 * the card and the empty text, then starts a StatisticsLoadTask. The task prepares the forum
 * client if it is missing and fetches the statistics. Its onResult turns each non-null counter
 * into a row for a StatisticsListCard, shows either the card or the empty text, and fades out the
 * progress bar. The refresh menu item and activity result 111 start new loads, and the config
 * value PrimaryBgColor picks dark or light layouts throughout.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.model.StatisticItem;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.model.forum.ModuleInfo;
import com.wellaren.service.forum.ServiceResult;
import com.wellaren.task.AsyncTaskBase;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.Logger;
import com.dreamstudio.news24.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
	/**
	 * Read from the "ARG_MODULE_ID" argument; Bundle.getLong gives 0 when the key is absent.
	 */
	protected long moduleId;

	protected ApplicationContext appContext;
	/**
	 * Latest load task; the refresh handler checks its status so that two loads do not run at
	 * once.
	 */
	private StatisticsLoadTask statisticsTask;

	private CardViewNative statisticsCard;

	/**
	 * Cached module record; loadStatistics uses its client field to decide whether the forum
	 * client must be initialised first.
	 */
	private ModuleInfo moduleInfo;

	private TextView emptyView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Requires the application object to be an ApplicationContext, otherwise the cast throws
		// ClassCastException.
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Only an exact, case-sensitive "DARK" selects the dark layout; any other value falls back
		// to the light one.
		if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_statistics_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_statistics_light, null);
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		moduleId = getArguments().getLong("ARG_MODULE_ID");
		moduleInfo = appContext.forumManager.getModule(moduleId);

		// card
		statisticsCard = (CardViewNative) getActivity().findViewById(
				R.id.card_statistics_stats);
		// Both result views start hidden, so only the progress bar is visible until the first
		// result arrives.
		statisticsCard.setVisibility(View.GONE);

		// empty view
		emptyView = (TextView) getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);

		// Started last, after the views and moduleInfo are assigned, because onResult and
		// loadStatistics read them.
		statisticsTask = new StatisticsLoadTask();
		statisticsTask.execute();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_statistics_option_menu, menu);

		try {
			MenuItem item = menu.findItem(R.id.menu_refresh);
			// Picks the refresh icon that contrasts with the action bar colour; a malformed colour
			// string makes parseColor throw, which is logged and leaves the menu's own icon.
			if (ColorUtils.getContrastColor(Color.parseColor(appContext.configManager.config.ActionBarBgColor)) == Color.WHITE) {
				item.setIcon(R.drawable.ic_refresh_white_24dp);
			} else {
				item.setIcon(R.drawable.ic_refresh_black_24dp);
			}
		} catch (Exception ex) {
			Logger.log(ex);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// A task that is still running is left alone; a new one starts only when none exists
			// or the last one finished.
			if (statisticsTask == null
					|| statisticsTask.status == AsyncTaskBase.Status.FINISHED) {
				statisticsTask = new StatisticsLoadTask();
				statisticsTask.execute();
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Unlike the refresh item, this request code reloads even while a previous task is
		// running.
		case 111:
			statisticsTask = new StatisticsLoadTask();
			statisticsTask.execute();
			break;
		default:
			break;
		}
	}

	private final class StatisticsLoadTask extends AsyncTaskBase {

		@Override
		protected final Object doInBackground() {
			return loadStatistics();
		}

		@Override
		protected final void onResult(Object result) {
			// loadStatistics returns either a ServiceResult or null, so the cast covers every
			// value this task produces.
			ServiceResult<ForumStatistics> serviceResult = (ServiceResult<ForumStatistics>) result;

			// The fragment may have been detached during the load; skipping the update avoids
			// calling getString or getActivity without an activity.
			if (isAdded()) {
				// Populate listview
				if (serviceResult == null || !serviceResult.success
						|| serviceResult.data == null) {
					statisticsCard.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);

					// show toast if error
					if (serviceResult != null && serviceResult.message != null
							&& serviceResult.message.length() > 0) {
						Toast.makeText(getActivity(), serviceResult.message,
								Toast.LENGTH_LONG).show();
					}
				} else {
					// A default DecimalFormat groups digits by locale, so 12345 becomes "12,345"
					// with US settings. Counters are added in a fixed order, and null ones are
					// skipped rather than shown as zero.
					DecimalFormat myFormatter = new DecimalFormat();
					List<StatisticItem> statisticItems = new ArrayList<StatisticItem>();
					if (serviceResult.data.totalThreads != null) {
						StatisticItem statisticItem = new StatisticItem();
						statisticItem.label = getString(R.string.total_threads);
						statisticItem.value = myFormatter
								.format(serviceResult.data.totalThreads);
						statisticItems.add(statisticItem);
					}
					if (serviceResult.data.totalPosts != null) {
						StatisticItem statisticItem = new StatisticItem();
						statisticItem.label = getString(R.string.total_posts);
						statisticItem.value = myFormatter
								.format(serviceResult.data.totalPosts);
						statisticItems.add(statisticItem);
					}
					if (serviceResult.data.totalMembers != null) {
						StatisticItem statisticItem = new StatisticItem();
						statisticItem.label = getString(R.string.total_members);
						statisticItem.value = myFormatter
								.format(serviceResult.data.totalMembers);
						statisticItems.add(statisticItem);
					}
					if (serviceResult.data.activeMembers != null) {
						StatisticItem statisticItem = new StatisticItem();
						statisticItem.label = getString(R.string.active_members);
						statisticItem.value = myFormatter
								.format(serviceResult.data.activeMembers);
						statisticItems.add(statisticItem);
					}
					if (serviceResult.data.totalOnline != null) {
						StatisticItem statisticItem = new StatisticItem();
						statisticItem.label = getString(R.string.total_online);
						statisticItem.value = myFormatter
								.format(serviceResult.data.totalOnline);
						statisticItems.add(statisticItem);
					}
					if (serviceResult.data.guestOnline != null) {
						StatisticItem statisticItem = new StatisticItem();
						statisticItem.label = getString(R.string.guest_online);
						statisticItem.value = myFormatter
								.format(serviceResult.data.guestOnline);
						statisticItems.add(statisticItem);
					}

					// A successful call whose counters are all null still ends on the empty text.
					if (statisticItems.size() > 0) {
						StatisticsListCard card = new StatisticsListCard(
								appContext);
						card.statisticItems = statisticItems;
						card.init();
						// The first result attaches the card; later refreshes replace it in place.
						if (statisticsCard.getCard() == null) {
							statisticsCard.setCard(card);
						} else {
							statisticsCard.replaceCard(card);
						}
						statisticsCard.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					} else {
						statisticsCard.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				}

				// The fade-out hides the progress bar on every path, and getView is checked
				// because the view can already be destroyed.
				try {
					if (getView() != null) {
						ProgressBar progress = (ProgressBar) getView()
								.findViewById(R.id.progress);

						Animation animation = AnimationUtils.loadAnimation(
								getActivity(), R.anim.fade_out_fast);
						animation.setAnimationListener(new FadeOutListener(
								progress));
						progress.startAnimation(animation);
					}
				} catch (Exception ex) {
					Logger.log(ex);
				}
			}
		}

		@Override
		protected final void onPreExecute() {
			// getView can be null here, so the exception is caught and logged instead of stopping
			// the load.
			try {
				// get progress bar from view
				ProgressBar progress = (ProgressBar) getView().findViewById(
						R.id.progress);
				progress.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				Logger.log(ex);
			}
		}

		@Override
		protected final void onCancelled() {

		}

		/**
		 * Runs on the background thread. Any exception is logged and turned into a null result,
		 * which onResult shows as the empty state.
		 */
		private ServiceResult<ForumStatistics> loadStatistics() {
			ServiceResult<ForumStatistics> result = null;
			try {
				// set up the forum client first if needed
				if (moduleInfo.client == null) {
					appContext.forumManager.initClient(moduleId);
				}

				result = appContext.forumManager.getStatistics(moduleId);

			} catch (Exception ex) {
				Logger.log(ex);
			}

			return result;
		}
	}

	public final class StatisticsListCard extends CardWithList {

		/**
		 * Must be set before init(), because initChildren iterates it to build the rows.
		 */
		List<StatisticItem> statisticItems;

		private List<ListObject> rows;

		public StatisticsListCard(Context context) {
			super(context);
		}

		@Override
		protected final CardHeader initCardHeader() {
			StatisticsHeaderCard header = new StatisticsHeaderCard(mContext);
			header.mTitle = getString(R.string.statistics);
			return header;
		}

		@Override
		protected final void initCard() {
			setClickable(false);
		}

		@Override
		protected final List<ListObject> initChildren() {
			// Populate the list of rows
			rows = new ArrayList<ListObject>();
			for (StatisticItem statisticItem : statisticItems) {
				StatisticsRow row = new StatisticsRow(this);
				row.label = statisticItem.label;
				row.value = statisticItem.value;
				// Every row gets the same generic list icon.
				row.iconRes = R.drawable.ic_view_list_grey600_18dp;
				rows.add(row);
			}
			return rows;
		}

		@Override
		public final View setupChildView(ListObject cardItem, View view) {
			TextView label = (TextView) view.findViewById(R.id.row_label);
			TextView value = (TextView) view.findViewById(R.id.row_value);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);

			StatisticsRow statRow = (StatisticsRow) cardItem;

			label.setText(statRow.label);
			// Values over 20 characters keep their first 19 characters plus "...", so a
			// 25-character value shows as 22 characters. A row click shows the full text.
			if (statRow.value.length() > 20) {
				value.setText(statRow.value.substring(0, 19) + "...");
			} else {
				value.setText(statRow.value);
			}

			icon.setImageResource(statRow.iconRes);
			// A fixed translucent blue tint (alpha 200) is applied in both themes.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

		@Override
		public final int getChildLayoutId() {
			// Rows follow the same DARK/light choice as the fragment layout.
			if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_statistics_cardwithlist_item_dark;
			} else {
				return R.layout.forum_statistics_cardwithlist_item_light;
			}
		}

		/**
		 * Carries one row's display strings and icon resource for setupChildView.
		 */
		public final class StatisticsRow extends DefaultListObject {
			public String label;
			public String value;
			public int iconRes;

			public StatisticsRow(Card parentCard) {
				super(parentCard);
				// The long toast shows the untruncated value, which is how a shortened value can
				// be read in full.
				setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(ListObject cardItem) {
						StatisticsRow row = (StatisticsRow) cardItem;
						Toast.makeText(appContext, row.value,
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		public final class StatisticsHeaderCard extends CardHeader {

			/**
			 * A null or empty URL hides the header icon; otherwise Fresco loads it.
			 */
			public String iconUrl;

			public StatisticsHeaderCard(Context context) {
				super(context, R.layout.forum_statistics_cardwithlist_header_info);
			}

			@Override
			public final void setupInnerViewElements(View view) {

				if (view != null) {
					// Icon
					SimpleDraweeView title_ico = (SimpleDraweeView) view
							.findViewById(R.id.card_header_ico);
					if (null != title_ico) {
						if (TextUtils.isEmpty(iconUrl)) {
							title_ico.setVisibility(View.GONE);
						} else {
							try {
								ImageRequest imageRequest = ImageRequestBuilder
										.newBuilderWithSource(Uri.parse(iconUrl)).build();
								// Passing the old controller lets Fresco reuse it when the header
								// is bound again; animated images will not start playing on their
								// own.
								title_ico.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(imageRequest)
										.setAutoPlayAnimations(false)
										.setOldController(title_ico.getController()).build());
							} catch (Exception ex) {
								Logger.log(ex);
							}
						}
					}
					// Title
					TextView title_view = (TextView) view
							.findViewById(R.id.card_header_title);
					if (null != title_view) {
						title_view.setText(mTitle);

						// Title colour follows the theme so it stays readable against either
						// background.
						if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
							title_view.setTextColor(appContext.getResources()
									.getColor(R.color.theme_dark_title));
						} else {
							title_view.setTextColor(appContext.getResources()
									.getColor(R.color.theme_light_title));
						}

					}
				}
			}

		}
	}

	/**
	 * A view animation does not change the view's real state, so the bar would reappear once the
	 * fade ended; this listener hides it at that point.
	 */
	final class FadeOutListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public FadeOutListener(ProgressBar bar) {
			progressBar = bar;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// GONE also frees the bar's layout space, unlike INVISIBLE.
			progressBar.setVisibility(View.GONE);
		}
	}
}
