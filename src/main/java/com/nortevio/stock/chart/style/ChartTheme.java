/*
 * Builds the colour and style palettes used to draw stock charts, one complete set for each of
 * four display modes. ThemeBuilder first builds a BaseTheme. The candle, K-line, volume, time-line
 * and price-line builders then copy its shared rise, fall, background and text colours, while the
 * axis, crosshair, tooltip and panel builders work from the mode alone. Light values come from
 * fixed hex strings; DARK values are read from SkinManager at the moment build runs. Three
 * palettes are built when the class loads, and setMode replaces only the default one.
 */
package com.nortevio.stock.chart.style;

import android.graphics.Color;
import android.graphics.Paint;

import com.nortevio.stock.chart.R;
import com.sina.ggt.skin.SkinManager;

public class ChartTheme {
	/**
	 * Default palette read by chart code; it starts as WHITE and is replaced wholesale by setMode,
	 * so any caller that cached the old reference keeps the old colours.
	 */
	public static ChartTheme instance = new ThemeBuilder(ThemeMode.WHITE).build();
	/**
	 * Built once at class load and never reassigned here; setMode does not touch it, so it stays
	 * RED whatever the default mode becomes.
	 */
	public static ChartTheme redInstance = new ThemeBuilder(ThemeMode.RED).build();
	public static ChartTheme greenInstance = new ThemeBuilder(ThemeMode.GREEN).build();
    /**
     * Mode this palette was built for, copied from the builder so readers can branch on it without
     * comparing against the static instances.
     */
    public ThemeMode mode;
	public BaseTheme base;
	public CandleTheme candle;
	public KLineTheme kLine;
	public IndexTheme volume;
	public TimeLineTheme timeLine;
	public PriceLineTheme priceLine;
	public AxisLabelTheme axisLabel;
	public CrosshairTheme crosshair;
	public TooltipTheme tooltip;
	public PanelTheme panel;

	/**
	 * Builds a whole new palette and swaps the static reference rather than mutating the existing
	 * one, so a palette object never mixes two modes; calling it again with DARK is also how fresh
	 * SkinManager colours get picked up, because build copies them into ints once.
	 */
	public static void setMode(ThemeMode mode) {
		instance = new ThemeBuilder(mode).build();
	}

	/**
	 * RED and GREEN share BaseTheme's dark hex fallback but get distinct price-line colours; most
	 * other sub-themes have no case for them and keep zeroed fields.
	 */
	public enum ThemeMode {DARK, WHITE, RED, GREEN}


	/**
	 * Package-private assembler; only ChartTheme's static initialisers and setMode create it, each
	 * time for exactly one mode.
	 */
	static class ThemeBuilder {

		public ThemeBuilder(ThemeMode mode) {
			this.mode = mode;
		}

		private ThemeMode mode;

		/**
		 * Order matters: base is built first because five later builders read its colours in their
		 * constructors' build calls, and building them before base exists would hand them a null
		 * BaseTheme.
		 */
		public ChartTheme build() {
			ChartTheme theme = new ChartTheme();
            theme.mode = mode;
            // Every colour the dependent builders copy from base is fixed here, for example WHITE
            // riseColor "#E63535", which CandleTheme then reuses as zhangColor.
            theme.base = new BaseTheme.Builder(mode).build();
            theme.candle = new CandleTheme.Builder(mode, theme.base).build();
            theme.kLine = new KLineTheme.Builder(mode, theme.base).build();
            theme.volume = new IndexTheme.Builder(mode, theme.base).build();
            theme.timeLine = new TimeLineTheme.Builder(mode, theme.base).build();
            theme.priceLine = new PriceLineTheme.Builder(mode, theme.base).build();
            theme.axisLabel = new AxisLabelTheme.Builder(mode).build();
            theme.crosshair = new CrosshairTheme.Builder(mode).build();
            theme.tooltip = new TooltipTheme.Builder(mode).build();
            theme.panel = new PanelTheme.Builder(mode).build();
            ToolbarTheme toolbarTheme = new ToolbarTheme.Builder(mode).build();
            BorderTheme borderTheme = new BorderTheme.Builder(mode, theme.base).build();

			return theme;
		}
	}

	/**
	 * Shared palette other sub-themes copy from; colour fields hold packed ARGB ints as returned
	 * by Color.parseColor or SkinManager.getColor.
	 */
	public static class BaseTheme {
		public int background;
		public int contentBackground;
		public int panelBackground;
		public int riseColor;
		public int fallColor;
		public int textSecondary;

		public int borderColor;
		public int divider;

		/**
		 * Holds a drawable resource id rather than a colour, chosen per mode: light error art for
		 * WHITE, dark art for every other mode.
		 */
		public int errorImage;

		static class Builder {
			private ThemeMode mode;

			public Builder(ThemeMode mode) {
				this.mode = mode;
			}

			/**
			 * Fills each mode's colours in one switch pass; fields a case does not assign stay 0,
			 * which as an ARGB int is fully transparent black.
			 */
			public BaseTheme build() {
				BaseTheme theme = new BaseTheme();
				switch (mode) {
					case WHITE:
						theme.background = Color.parseColor("#ffffff");
						theme.contentBackground = Color.parseColor("#ffffff");
						theme.divider = Color.parseColor("#e6e6e6");
						theme.borderColor = Color.parseColor("#e6e6e6");
						theme.riseColor = Color.parseColor("#E63535");
						theme.textSecondary = Color.parseColor("#98A0B3");
						theme.panelBackground = Color.parseColor("#fafafa");
						theme.fallColor = Color.parseColor("#12b33a");
						theme.errorImage = R.drawable.pic_light_error;
						break;
					// The assignments below run top to bottom, so each right-hand side sees only
					// what earlier lines of this case set.
					case DARK:
						// contentBackground is still unset (0) at this point
						theme.background = theme.contentBackground;
						// Color.TRANSPARENT is 0, so after this line background, contentBackground
						// and the values chained from it on the next lines are all 0 in DARK mode.
						theme.contentBackground = Color.TRANSPARENT;
						theme.riseColor = SkinManager.getInstance().getColor(R.color.common_zhang);
						theme.fallColor = SkinManager.getInstance().getColor(R.color.common_die);
						theme.textSecondary = SkinManager.getInstance().getColor(R.color.common_text_6);
						// Chained assignment copies contentBackground into panelBackground and
						// then into borderColor, so both become transparent too.
						theme.borderColor = theme.panelBackground = theme.contentBackground;
						theme.divider = SkinManager.getInstance().getColor(R.color.common_divide);
						theme.errorImage = R.drawable.pic_dark_error;
						break;
					case GREEN:
					case RED:
					// RED, GREEN and any future enum value fall through to this dark hex palette;
					// divider, borderColor and panelBackground are left at 0 here.
					default:
						theme.background = Color.parseColor("#0D0D0D");
						theme.contentBackground = Color.parseColor("#11151a");
						theme.riseColor = Color.parseColor("#e02f30");
						theme.textSecondary = Color.WHITE;
						theme.fallColor = Color.parseColor("#00af50");
						theme.errorImage = R.drawable.pic_dark_error;
						break;
				}
				return theme;
			}
		}
	}
	/**
	 * Candlestick colours named zhang/die/ping for rising, falling and unchanged bars; only WHITE
	 * and DARK populate them.
	 */
	public static class CandleTheme {
		public Paint.Style strokeStyle;
		public int background;
		public int zhangColor;
		public int dieColor;
		public int pingColor;
		public int text;
		public int textSecondary;
		public int gridColor;
		public int fillColor;
		public int highlight;
		public int highlightLabel;
		public int highlightLabelBg;
		public int highLowLabel;
		public Paint.Style fillStyle;
		public int gridColor2;
		public Paint.Style pointStyle;
		/**
		 * Field initialiser, so this value is set in every mode, including RED and GREEN, where
		 * the builder assigns nothing else.
		 */
		public int xAxisBackgroundColor = Color.parseColor("#FFF5F6F8");

		static class Builder {
			private ThemeMode mode;
			private BaseTheme base;

			public Builder(ThemeMode mode, BaseTheme base) {
				this.mode = mode;
				this.base = base;
			}

			/**
			 * WHITE derives bar colours from base, so changing BaseTheme's rise or fall colour
			 * also recolours candles; DARK reads the same SkinManager resources directly instead.
			 */
			public CandleTheme build() {
				CandleTheme theme = new CandleTheme();
				switch (mode) {
					case WHITE:
						theme.background = base.contentBackground;
						theme.zhangColor = base.riseColor;
						theme.dieColor = base.fallColor;
						theme.pingColor = base.textSecondary;
						theme.gridColor = Color.parseColor("#ffffff");
						theme.gridColor2 = Color.parseColor("#e6e6e6");
						theme.text = Color.parseColor("#6B6B6B");
						theme.textSecondary = Color.parseColor("#8C9295");
						theme.fillColor = base.contentBackground;
						theme.highlight = Color.parseColor("#858585");
						theme.highlightLabel = Color.parseColor("#ffffff");
						// The 8-digit form puts alpha first: 0x8f is 143 of 255, about 56% opaque
						// over the blue #007AFF.
						theme.highlightLabelBg = Color.parseColor("#8f007AFF");
						theme.highLowLabel = Color.parseColor("#CED0D5");
						theme.strokeStyle = Paint.Style.STROKE;
						theme.fillStyle = Paint.Style.FILL;
						theme.pointStyle = Paint.Style.FILL;
						break;
					case DARK:
						theme.background = base.contentBackground;
						theme.gridColor = SkinManager.getInstance().getColor(R.color.common_grid_color);
						theme.gridColor2 = theme.gridColor;
						theme.zhangColor = SkinManager.getInstance().getColor(R.color.common_zhang);
						theme.dieColor = SkinManager.getInstance().getColor(R.color.common_die);
						theme.pingColor = SkinManager.getInstance().getColor(R.color.common_ping);
						theme.text = SkinManager.getInstance().getColor(R.color.common_label_text_color);
						theme.textSecondary = SkinManager.getInstance().getColor(R.color.common_label_text_color);
						theme.fillColor = SkinManager.getInstance().getColor(R.color.common_background);
						theme.highlight = SkinManager.getInstance().getColor(R.color.common_high_light_color);
						theme.highlightLabel = SkinManager.getInstance().getColor(R.color.common_high_light_label_color);
						theme.highlightLabelBg = SkinManager.getInstance().getColor(R.color.common_high_light_label_bg_color);
						theme.highLowLabel = SkinManager.getInstance().getColor(R.color.common_high_low_label_color);
						theme.strokeStyle = Paint.Style.STROKE;
						theme.fillStyle = Paint.Style.FILL;
						theme.pointStyle = Paint.Style.FILL;
						break;
					// No RED or GREEN palette is defined here, so those themes return a
					// CandleTheme whose colours are all 0 and whose Paint.Style fields are null.
					case RED:
					case GREEN:
					default:
						break;
				}
				return theme;
			}
		}
	}

	/**
	 * Besides per-mode instance fields, exposes static colour holders that are the same whatever
	 * mode is active.
	 */
	public static class KLineTheme {
		/**
		 * Fixed colours read statically by the axis renderers, mark views and quote formatters.
		 */
		public static class LineColors {
			/**
			 * Static and not rebuilt by setMode, so these stay fixed across theme changes; being
			 * non-final, any assignment elsewhere changes them for every reader.
			 */
			public static int axisBackgroundColor = Color.parseColor("#FFF5F6F8");
			public static int leftLineColor = Color.parseColor("#FFDDDDDD");
			public static int priceLineColor = Color.parseColor("#FF007AFF");
		}

		public static class ChartColors {
			public static int labelColor = Color.parseColor("#FF999999");
			public static int lineColor = Color.parseColor("#FFDDDDDD");
			public static int neutralColor = Color.parseColor("#FF666666");
			public static int valueColor = Color.parseColor("#FF262D40");
		}

		/**
		 * Shared trade colours used by all modes; the aliases below let callers use whichever name
		 * they expect.
		 */
		public static class TradeColors {
			public static int upColor = Color.parseColor("#FFF23030");
			public static int downColor = Color.parseColor("#FF1AAE52");
			public static int flatColor = Color.parseColor("#FF666666");
			/**
			 * Copies the int at class initialisation, so a later assignment to upColor does not
			 * change up, buyColor or their siblings; each alias must be reassigned on its own.
			 */
			public static int up = upColor;
			public static int down = downColor;
			public static int flat = flatColor;
			public static int buyColor = upColor;
			public static int sellColor = downColor;
			public static int neutralColor = flatColor;
		}

		public int background;
		public int text;
		public int upColor;
		public int downColor;
		public int wickColor;
		/**
		 * barSpacing and barGap are plain integers set to 16 and 4 in both populated modes;
		 * lineWidth is 1.
		 */
		public int barSpacing;
		public int barGap;
		public int lineWidth;

		static class Builder {
			private ThemeMode mode;
			private BaseTheme base;

			public Builder(ThemeMode mode, BaseTheme base) {
				this.mode = mode;
				this.base = base;
			}

			/**
			 * Braced cases give each branch its own scope, so the same local names can be declared
			 * again in the DARK case.
			 */
			public KLineTheme build() {
				KLineTheme theme = new KLineTheme();
				switch (mode) {
					case WHITE: {
						theme.background = base.contentBackground;
						theme.text = Color.parseColor("#262D40");
						theme.upColor = Color.parseColor("#007AFF");
						theme.downColor = Color.parseColor("#007AFF");
						theme.wickColor = Color.parseColor("#ffdddddd");
						int borderColor = base.borderColor;
						int panelBackground = base.panelBackground;
						theme.lineWidth = 1;
						theme.barGap = 4;
						theme.barSpacing = 16;
						break;
					}
					case DARK: {
						theme.background = base.contentBackground;
						theme.text = SkinManager.getInstance().getColor(R.color.common_text_3);
						theme.upColor = SkinManager.getInstance().getColor(R.color.common_text_1);
						theme.downColor = SkinManager.getInstance().getColor(R.color.common_label_14);
						// In DARK base.contentBackground is 0, so the wick colour is fully
						// transparent.
						theme.wickColor = base.contentBackground;
						int borderColor = base.borderColor;
						int panelBackground = base.panelBackground;
						theme.lineWidth = 1;
						theme.barGap = 4;
						theme.barSpacing = 16;
						break;
					}
					// RED and GREEN get a KLineTheme with every field left at 0.
					case RED:
					case GREEN:
					default:
						break;
				}
				return theme;
			}
		}
	}


	/**
	 * Most complete sub-theme: unlike the others, it defines all four modes, so red and green
	 * palettes get real price-line colours here.
	 */
	public static class PriceLineTheme {
		public int background;
		public int fill;
		public int labelText;
		public int gridColor;
		public int gridColor2;
		public int gridColor3;
		public int pointFill;
		public int highlight;
		public int highlightLabel;
		public int highlightLabelBg;
		public int lineColor14;
		public int priceLineDrawable;
		public int lineColor15;
		public int leftAxisDash;
		public int axisText;
		public int zhangColor;
		public int accent;
        public int translucentWhite;
        public int currentPriceLine;
        public int closePriceLine;
		/**
		 * These initialisers give fall, flat and marker colours the same value in every mode,
		 * because build never assigns them.
		 */
		public int dieColor = Color.parseColor("#FF1AAE52");
		public int pingColor = Color.parseColor("#FF666666");
		public int highLowLabel = Color.parseColor("#FF333333");
		public int markerBorderColor = Color.parseColor("#FFDDDDDD");
		public int markerBoxColor = Color.parseColor("#FFFFFFFF");
		public int markerLineColor = Color.parseColor("#FF999999");
		public int markerTextColor = Color.parseColor("#FF262D40");

		static class Builder {
			private ThemeMode mode;
			private BaseTheme base;

			public Builder(ThemeMode mode, BaseTheme base) {
				this.mode = mode;
				this.base = base;
			}

			/**
			 * RED and GREEN set only fixed hex values and never read base, unlike WHITE and DARK,
			 * which copy background, zhangColor and fill from it.
			 */
			public PriceLineTheme build() {
				PriceLineTheme theme = new PriceLineTheme();
				switch (mode) {
					case WHITE:
						theme.background = base.contentBackground;
						// Overwritten by the later zhangColor assignment in this case; the value
						// that remains is that later "#E63535".
						theme.zhangColor = base.riseColor;
						theme.fill = base.textSecondary;
						theme.pointFill = Color.parseColor("#ffffff");
						theme.gridColor = Color.parseColor("#e5e5e5");
						theme.gridColor2 = theme.gridColor;
						theme.gridColor3 = theme.gridColor;
						theme.labelText = Color.parseColor("#6B6B6B");
						theme.highlight = Color.parseColor("#858585");
						theme.highlightLabel = Color.parseColor("#ffffff");
						theme.highlightLabelBg = Color.parseColor("#8f007AFF");
						theme.lineColor14 = Color.parseColor("#007AFF");
						// priceLineDrawable is a drawable resource id, not a colour, chosen per
						// mode.
						theme.priceLineDrawable = R.drawable.bg_white_price_line;
						theme.lineColor15 = Color.parseColor("#DCB501");
						theme.leftAxisDash = Color.parseColor("#98A0B3");
						theme.axisText = Color.parseColor("#3B4152");
						theme.zhangColor = Color.parseColor("#E63535");
						theme.accent = Color.parseColor("#007AFF");
                        // Alpha 0xA0 is 160 of 255, roughly 63% opaque white.
                        theme.translucentWhite = Color.parseColor("#A0FFFFFF");
						theme.currentPriceLine = Color.parseColor("#FF8920");
						theme.closePriceLine = SkinManager.getInstance().getColor(R.color.common_close_price_line_color);
                        break;
					case DARK:
						theme.background = base.contentBackground;
						theme.zhangColor = base.riseColor;
						theme.fill = base.textSecondary;
						// In DARK, points are drawn without fill because TRANSPARENT is 0.
						theme.pointFill = Color.TRANSPARENT;
						theme.gridColor = SkinManager.getInstance().getColor(R.color.common_grid_color);
						theme.gridColor2 = theme.gridColor;
						theme.gridColor3 = theme.gridColor;
						theme.labelText = SkinManager.getInstance().getColor(R.color.common_label_text_color);
						theme.highlight = SkinManager.getInstance().getColor(R.color.common_high_light_color);
						theme.highlightLabel = SkinManager.getInstance().getColor(R.color.common_high_light_label_color);
						theme.highlightLabelBg = SkinManager.getInstance().getColor(R.color.common_high_light_label_bg_color);
						theme.lineColor14 = SkinManager.getInstance().getColor(R.color.common_label_14);
						theme.priceLineDrawable = R.drawable.bg_dark_price_line;
						theme.lineColor15 = SkinManager.getInstance().getColor(R.color.common_label_15);
						theme.leftAxisDash = SkinManager.getInstance().getColor(R.color.common_left_axis_dash_color);
						theme.axisText = SkinManager.getInstance().getColor(R.color.common_label_text_color);
						theme.zhangColor = SkinManager.getInstance().getColor(R.color.common_zhang);
						theme.accent = Color.parseColor("#007AFF");
						theme.translucentWhite = Color.parseColor("#A0FFFFFF");
						theme.currentPriceLine = SkinManager.getInstance().getColor(R.color.common_current_price_line_color);
						theme.closePriceLine = SkinManager.getInstance().getColor(R.color.common_close_price_line_color);
						break;
					// RED and GREEN differ only in lineColor14 and priceLineDrawable; every other
					// value in the two cases is the same.
					case RED:
						theme.background = Color.parseColor("#FFFFFF");
						theme.fill = Color.parseColor("#999999");
						theme.pointFill = Color.parseColor("#1A1A1A");
						theme.gridColor = Color.parseColor("#242424");
						theme.gridColor2 = theme.gridColor;
						theme.gridColor3 = theme.gridColor;
						theme.labelText = Color.parseColor("#858585");
						theme.highlight = Color.parseColor("#5694F0");
						theme.highlightLabel =  Color.parseColor("#FFFFFF");
						theme.highlightLabelBg = Color.parseColor("#995694F0");
						theme.lineColor14 = Color.parseColor("#F13E3A");
						theme.priceLineDrawable = R.drawable.bg_red_price_line;
						theme.lineColor15 = Color.parseColor("#DCB501");
						theme.leftAxisDash = Color.parseColor("#797784");
						theme.axisText = Color.parseColor("#858585");
						theme.zhangColor = Color.parseColor("#E63535");
						theme.accent = Color.parseColor("#007AFF");
						theme.translucentWhite = Color.parseColor("#A0FFFFFF");
						theme.currentPriceLine = Color.parseColor("#FF8920");
						// Unlike WHITE and DARK, the close-price line here takes SkinManager's
						// current-price line colour, read at build time even though the rest of
						// this case uses fixed hex values.
						theme.closePriceLine = SkinManager.getInstance().getColor(R.color.common_current_price_line_color);
						break;
					case GREEN:
						theme.background = Color.parseColor("#FFFFFF");
						theme.fill = Color.parseColor("#999999");
						theme.pointFill = Color.parseColor("#1A1A1A");
						theme.gridColor = Color.parseColor("#242424");
						theme.gridColor2 = theme.gridColor;
						theme.gridColor3 = theme.gridColor;
						theme.labelText = Color.parseColor("#858585");
						theme.highlight = Color.parseColor("#5694F0");
						theme.highlightLabel =  Color.parseColor("#FFFFFF");
						theme.highlightLabelBg = Color.parseColor("#995694F0");
						theme.lineColor14 = Color.parseColor("#00AA3B");
						theme.priceLineDrawable = R.drawable.bg_green_price_line;
						theme.lineColor15 = Color.parseColor("#DCB501");
						theme.leftAxisDash = Color.parseColor("#797784");
						theme.axisText = Color.parseColor("#858585");
						theme.zhangColor = Color.parseColor("#E63535");
						theme.accent = Color.parseColor("#007AFF");
						theme.translucentWhite = Color.parseColor("#A0FFFFFF");
						theme.currentPriceLine = Color.parseColor("#FF8920");
						theme.closePriceLine = SkinManager.getInstance().getColor(R.color.common_current_price_line_color);
						break;
					// Unreachable for the four current enum values but keeps the switch total; a
					// new mode would get a PriceLineTheme with only its field initialisers set.
					default:
						break;
				}
				return theme;
			}
		}
	}

	/**
	 * Intraday line chart colours; the area and price-line colours come from base's rise and fall
	 * colours in both populated modes.
	 */
	public static class TimeLineTheme {
		public int background;
		public int fillBackground;
		public int text;
		public int lineColor;
		public int areaColor;
		public int gridColor;
		public int priceLineColor;

		static class Builder {
			private ThemeMode mode;
			private BaseTheme base;

			public Builder(ThemeMode mode, BaseTheme base) {
				this.mode = mode;
				this.base = base;
			}

			public TimeLineTheme build() {
				TimeLineTheme theme = new TimeLineTheme();
				switch (mode) {
					case WHITE:
						// WHITE uses its own light grey "#fafafa" here rather than
						// base.contentBackground, which is white.
						theme.background = Color.parseColor("#fafafa");
						theme.fillBackground = Color.parseColor("#80b5ff");
						theme.text = Color.parseColor("#0A1428");
						theme.lineColor = Color.parseColor("#596E98");
						theme.areaColor = base.riseColor;
						theme.gridColor = Color.parseColor("#CED0D5");
						theme.priceLineColor = base.fallColor;
						break;
					case DARK:
						theme.background = base.contentBackground;
						// Copies the value just assigned, so in DARK both backgrounds equal
						// base.contentBackground, which is 0.
						theme.fillBackground = theme.background;
						theme.text = SkinManager.getInstance().getColor(R.color.common_text_1);
						theme.lineColor = SkinManager.getInstance().getColor(R.color.common_text_2);
						theme.areaColor = base.riseColor;
						theme.gridColor = base.textSecondary;
						theme.priceLineColor = base.fallColor;
						break;
					case RED:
					case GREEN:
					default:
						break;
				}
				return theme;
			}
		}
	}

	/**
	 * Held by ChartTheme.volume; line and fill share one colour in each populated mode: "#007AFF"
	 * for WHITE, common_label_14 for DARK.
	 */
	public static class IndexTheme {
		public int background;
		public int text;
		public int lineColor;
		public int fillColor;
		public int lineWidth;

		static class Builder {
			private ThemeMode mode;
			private BaseTheme base;

			public Builder(ThemeMode mode, BaseTheme base) {
				this.mode = mode;
				this.base = base;
			}

			/**
			 * Only background, text, lineColor, fillColor and lineWidth are set; RED and GREEN
			 * leave all of them at 0.
			 */
			public IndexTheme build() {
				IndexTheme theme = new IndexTheme();
				switch (mode) {
					case WHITE:
						theme.background = base.contentBackground;
						theme.text = Color.parseColor("#262D40");
						theme.lineColor = Color.parseColor("#007AFF");
						theme.fillColor = Color.parseColor("#007AFF");
						int wickColor =  Color.parseColor("#ffdddddd");
						theme.lineWidth = 1;
						break;
					case DARK:
						theme.background = base.contentBackground;
						theme.text = SkinManager.getInstance().getColor(R.color.common_text_3);
						theme.lineColor = SkinManager.getInstance().getColor(R.color.common_label_14);
						theme.fillColor = SkinManager.getInstance().getColor(R.color.common_label_14);
						int wickColor1 = base.contentBackground;
						theme.lineWidth = 1;
						break;
					case RED:
					case GREEN:
					default:
						break;
				}
				return theme;
			}
		}
	}

	/**
	 * Independent of BaseTheme; its builder takes only the mode, so changing base colours does not
	 * affect axis labels.
	 */
	public static class AxisLabelTheme {
		public int background;
		public int text;
		public int textSecondary;
		public int textSize;

		static class Builder {
			private ThemeMode mode;

			public Builder(ThemeMode mode) {
				this.mode = mode;
			}

			public AxisLabelTheme build() {
				AxisLabelTheme theme = new AxisLabelTheme();
				switch (mode) {
					case WHITE:
						theme.background = Color.parseColor("#ffffff");
						theme.text = Color.parseColor("#0A1428");
						theme.textSecondary = Color.parseColor("#0A1428");
						// textSize is a bare number, 11 in both populated modes, and 0 for RED and
						// GREEN.
						theme.textSize = 11;
						break;
					case DARK:
						theme.background = SkinManager.getInstance().getColor(R.color.common_background);
						theme.text = SkinManager.getInstance().getColor(R.color.common_text_2);
						theme.textSecondary = SkinManager.getInstance().getColor(R.color.common_text_2);
						theme.textSize = 11;
						break;
					case RED:
					case GREEN:
					default:
						break;
				}
				return theme;
			}
		}
	}

	/**
	 * Crosshair colours; label background always equals the crosshair background in the populated
	 * modes.
	 */
	public static class CrosshairTheme {
		public int background;
		public int labelColor;
		public int textColor;
		public int labelBackground;

		static class Builder {
			private ThemeMode mode;

			public Builder(ThemeMode mode) {
				this.mode = mode;
			}

			public CrosshairTheme build() {
				CrosshairTheme theme = new CrosshairTheme();
				switch (mode) {
					case WHITE:
						// Chained assignment sets background first and then copies it into
						// labelBackground, both white.
						theme.labelBackground = theme.background = Color.parseColor("#ffffff");
						theme.labelColor = Color.parseColor("#8C9295");
						theme.textColor = Color.parseColor("#0A1428");
						break;
					case DARK:
						theme.labelBackground = theme.background = SkinManager.getInstance().getColor(R.color.common_background);
						// Sets textColor and labelColor to the same SkinManager colour; the next
						// line reads the same resource into textColor again.
						theme.labelColor = theme.textColor = SkinManager.getInstance().getColor(R.color.common_text_2);
						theme.textColor = SkinManager.getInstance().getColor(R.color.common_text_2);
						break;
					case RED:
					case GREEN:
					default:
						break;
				}
				return theme;
			}
		}
	}

	/**
	 * Tooltip colours; ping colours unchanged values, matching base.textSecondary "#98A0B3" in
	 * WHITE.
	 */
	public static class TooltipTheme {
		public int background;
		public int title;
		public int label;
		public int divider;
		public int ping;

		static class Builder {
			private ThemeMode mode;

			public Builder(ThemeMode mode) {
				this.mode = mode;
			}

			/**
			 * DARK reads five SkinManager colours in sequence; RED and GREEN return a tooltip with
			 * every colour at 0.
			 */
			public TooltipTheme build() {
				TooltipTheme theme = new TooltipTheme();
				switch (mode) {
					case WHITE:
						theme.background = Color.parseColor("#ffffff");
						theme.title = Color.parseColor("#0A1428");
						theme.label = Color.parseColor("#61697E");
						theme.divider = Color.parseColor("#EDEFF3");
						theme.ping = Color.parseColor("#98A0B3");
						break;
					case DARK:
						theme.background = SkinManager.getInstance().getColor(R.color.common_background);
						theme.title = SkinManager.getInstance().getColor(R.color.common_text_1);
						theme.label = SkinManager.getInstance().getColor(R.color.common_text_2);
						theme.divider = SkinManager.getInstance().getColor(R.color.common_divide);
						theme.ping = SkinManager.getInstance().getColor(R.color.common_ping);
						break;
					case RED:
					case GREEN:
					default:
						break;
				}
				return theme;
			}
		}
	}

	/**
	 * In DARK, background and subBackground come from the same common_background resource, so the
	 * two panel layers match.
	 */
	public static class PanelTheme {
		public int background;
		public int subBackground;
		public int text;
		public int subText;

		static class Builder {
			private ThemeMode mode;

			public Builder(ThemeMode mode) {
				this.mode = mode;
			}

			public PanelTheme build() {
				PanelTheme theme = new PanelTheme();
				switch (mode) {
					case WHITE:
						theme.background = Color.parseColor("#ffffff");
						theme.subBackground = Color.parseColor("#F5F6FA");
						theme.text = Color.parseColor("#61697E");
						theme.subText = Color.parseColor("#0A1428");
						break;
					case DARK:
						theme.background = SkinManager.getInstance().getColor(R.color.common_background);
						theme.subBackground = SkinManager.getInstance().getColor(R.color.common_background);
						theme.text = SkinManager.getInstance().getColor(R.color.common_text_3);
						theme.subText = SkinManager.getInstance().getColor(R.color.common_text_5);
						break;
					case RED:
					case GREEN:
					default:
						break;
				}
				return theme;
			}
		}
	}

	/**
	 * ToolbarTheme declares no fields, so each build returns an empty instance whatever the mode.
	 */
	public static class ToolbarTheme {

		static class Builder {
			private ThemeMode mode;

			public Builder(ThemeMode mode) {
				this.mode = mode;
			}

			public ToolbarTheme build() {
				ToolbarTheme theme = new ToolbarTheme();
				switch (mode) {
					case WHITE: {
						int confirm = Color.parseColor("#FFF44849");
						int cancel = Color.parseColor("#FF162641");
						break;
					}
					case DARK: {
						int confirm = Color.parseColor("#FFF44849");
						int cancel = Color.parseColor("#FF162641");
						break;
					}
					case RED:
					case GREEN:
					default:
						break;
				}
				return theme;
			}
		}
	}

	/**
	 * Like ToolbarTheme, BorderTheme has no fields; its builder receives base but the returned
	 * object carries no values from it.
	 */
	public static class BorderTheme {

		static class Builder {
			private ThemeMode mode;
			private BaseTheme base;

			public Builder(ThemeMode mode, BaseTheme base) {
				this.mode = mode;
				this.base = base;
			}

			public BorderTheme build() {
				BorderTheme theme = new BorderTheme();
				switch (mode) {
					case WHITE: {
						int background = base.contentBackground;
						int borderColor = Color.parseColor("#f2f2f2");
						int divider = Color.parseColor("#999999");
						int verticalDivideColor = Color.parseColor("#999999");
						int baseDivider = base.divider;
						int baseBorderColor = base.borderColor;
						int panelBackground = base.panelBackground;
						break;
					}
					case DARK: {
						int background = Color.parseColor("#323a59");
						int borderColor = Color.parseColor("#323a59");
						int divider = Color.parseColor("#999999");
						int verticalDivideColor = Color.parseColor("#cccccc");
						int baseDivider = base.divider;
						int baseBorderColor = base.borderColor;
						int panelBackground = base.panelBackground;
						break;
					}
					case RED:
					case GREEN:
					default:
						break;
				}
				return theme;
			}
		}
	}
}
