/*
 * Builds the main screen. It prepares shared image options and the image loader, opens the
 * database, and builds five pages in a ViewPager driven by a bottom menu. It then adds banner ads
 * when configured and starts background work. The static context field is set in both onCreate and
 * onResume, so it names the instance of this activity that was most recently shown. Menu taps only
 * move the pager, and the page-change listener calls SelectMenu. SelectMenu keeps the highlight in
 * step with the page and calls CheckFirst on the first four pages.
 */
package com.melvalia.main;

import java.util.ArrayList;
import java.util.List;

import model.info.config.FunnyConfigType;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.evrinia.funny.R;
import com.melvalia.ad.ADDianLe;
import com.melvalia.ad.ADYouMi;
import com.melvalia.dal.FunnyDAL;
import com.melvalia.joke.JokeView;
import com.melvalia.personal.PersonalView;
import com.melvalia.picture.PictureView;
import com.melvalia.score.ScoreManager;
import com.melvalia.service.MainService;
import com.melvalia.vedio.VedioView;
import com.melvalia.viewpager.ViewPagerAdapter;
import com.melvalia.voice.VoiceView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 主界面: 笑话、图片、视频、声音、个人五个标签页
 */
public class MainActivity extends Activity {

	/** 当前界面, 各处以它启动界面、打开数据库 */
	public static Context context;
	/** 不显示加载提示的图片选项(缓存到磁盘) */
	public static DisplayImageOptions noTipOptions;
	/** 默认图片选项(缓存到磁盘) */
	public static DisplayImageOptions defaultOptions;

	private ViewPager _vpMain;
	private JokeView _JokeView;
	private PictureView _PictureView;
	private VedioView _VedioView;
	private VoiceView _VoiceView;
	private PersonalView _PersonalView;
	private int _PerIndex = 0;

	/** 底部菜单: 布局、图标、文字及图标的灰/蓝两种状态, 顺序同页面 */
	private int[] _MenuLayouts = { R.id.llJoke, R.id.llPicture, R.id.llVedio, R.id.llVoice, R.id.llPersonal };
	private int[] _MenuIcons = { R.id.ivJokeMenu, R.id.ivPictureMenu, R.id.ivVedioMenu, R.id.ivVoiceMenu, R.id.ivPersonalMenu };
	private int[] _MenuTexts = { R.id.tvJokeMenu, R.id.tvPictureMenu, R.id.tvVedioMenu, R.id.tvVoiceMenu, R.id.tvPersonalMenu };
	private int[] _GrayIcons = { R.drawable.funny_joke_gray_1, R.drawable.funny_picture_gray_1, R.drawable.funny_vedio_gray_1,
			R.drawable.funny_voice_gray_1, R.drawable.funny_personal_gray_1 };
	private int[] _BlueIcons = { R.drawable.funny_joke_blue_1, R.drawable.funny_picture_blue_1, R.drawable.funny_vedio_blue_1,
			R.drawable.funny_voice_blue_1, R.drawable.funny_personal_blue_1 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so FunnyConfig and other code that read MainActivity.context during this
		// method find this activity.
		context = this;
		noTipOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.funny_loading_gray).build();
		// Initialised once per process; a recreated activity reuses the existing loader.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		setContentView(R.layout.funny_main_layout_02);

		// 先由 FunnyDAL 打开数据库, 首次运行时建表并导入初始数据
		FunnyDAL.getInstance();
		// The pages must exist before InitBanner attaches banners to them and before onResume uses
		// _PersonalView.
		InitViewPager();
		InitBanner();

		startService(new Intent(this, MainService.class));
		ScoreManager.getInstance().Sign();
		ADDianLe.getInstance().Run_CP(this);
		ADYouMi.getInstance().CP_Run();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reassigned so context points back to this activity when it comes to the front again.
		context = this;
		// 登陆、注销后刷新个人中心
		_PersonalView.setAccount();
	}

	private void InitViewPager() {
		_JokeView = new JokeView(getLayoutInflater());
		_PictureView = new PictureView(getLayoutInflater());
		_VedioView = new VedioView(getLayoutInflater());
		_VoiceView = new VoiceView(getLayoutInflater());
		_PersonalView = new PersonalView(getLayoutInflater());

		List<View> viewList = new ArrayList<View>();
		viewList.add(_JokeView.getView());
		viewList.add(_PictureView.getView());
		viewList.add(_VedioView.getView());
		viewList.add(_VoiceView.getView());
		viewList.add(_PersonalView.getView());

		_vpMain = (ViewPager) findViewById(R.id.vpMain);
		// List order sets page indexes 0 to 4, matching the menu arrays.
		_vpMain.setAdapter(new ViewPagerAdapter(viewList, null));
		_vpMain.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				SelectMenu(position);
			}
		});

		for (int i = 0; i < _MenuLayouts.length; i++) {
			// A final copy so each listener keeps its own index.
			final int index = i;
			findViewById(_MenuLayouts[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the page already shown fires no page change, so nothing else
					// happens.
					_vpMain.setCurrentItem(index);
				}
			});
		}
		// Called directly because the first page is never reported as a change. With _PerIndex
		// also 0, it grays and then re-blues the same item.
		SelectMenu(0);
	}

	/**
	 * 切换到某页: 上一页菜单变灰, 当前页菜单变蓝, 页面第一次显示时加载
	 */
	private void SelectMenu(int index) {
		((ImageView) findViewById(_MenuIcons[_PerIndex])).setImageResource(_GrayIcons[_PerIndex]);
		((TextView) findViewById(_MenuTexts[_PerIndex])).setTextColor(Color.argb(255, 153, 153, 153));
		((ImageView) findViewById(_MenuIcons[index])).setImageResource(_BlueIcons[index]);
		((TextView) findViewById(_MenuTexts[index])).setTextColor(Color.argb(255, 30, 147, 255));
		// Remembered so the next switch knows which item to gray out.
		_PerIndex = index;

		// The personal page (index 4) has no case here; onResume refreshes it instead.
		switch (index) {
		case 0:
			_JokeView.CheckFirst();
			break;
		case 1:
			_PictureView.CheckFirst();
			break;
		case 2:
			_VedioView.CheckFirst();
			break;
		case 3:
			_VoiceView.CheckFirst();
			break;
		}
	}

	/**
	 * Banner广告
	 */
	private void InitBanner() {
		// Checks the saved setting first, then the bundled default. Null or any value other than
		// IsShowAD_YES leaves the banners off.
		String isShowBanner = FunnyConfig.getInstance().getConfigValue(this, FunnyConfigType.IsShowBannerAD);
		if (isShowBanner != null && isShowBanner.equals(FunnyConfigType.IsShowAD_YES)) {
			// Each of the first four pages gets its own AdView; the personal page gets none.
			_JokeView.SetADBDBanner(new AdView(this));
			_PictureView.SetADBDBanner(new AdView(this));
			_VedioView.SetADBDBanner(new AdView(this));
			_VoiceView.SetADBDBanner(new AdView(this));
		}
	}
}
