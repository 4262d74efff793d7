package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StoreInfo {
	
	@SerializedName("storeId")
	private String a;
	@SerializedName("name")
	private String b;
	@SerializedName("description")
	private String c;
	@SerializedName("photoInfo")
	private PhotoInfo d;
	@SerializedName("phone")
	private String e;
	@SerializedName("address")
	private String f;
	@SerializedName("openTime")
	private BusinessHours g;
	@SerializedName("currentOpenTime")
	private OpenSchedule h;
	@SerializedName("fbUrl")
	private String i;
	@SerializedName("youtuberUrl")
	private String j;
	@SerializedName("igUrl")
	private String k;
	@SerializedName("lineUrl")
	private String l;
	@SerializedName("webUrl")
	private String m;
	/**
	 * Absent booleans stay false, so a missing flag reads as not enabled.
	 */
	@SerializedName("isOnlineStore")
	private boolean n;
	@SerializedName("isEnableCourseAccess")
	private boolean o;
	@SerializedName("isEnableBookingSignIn")
	private boolean p;


	public boolean isEnableBookingSignIn() {
		return p;
	}

	public String getAddress() {
		return f;
	}

	public OpenSchedule getCurrentOpenTime() {
		return h;
	}

	public String getDescription() {
		return c;
	}

	public String getFbUrl() {
		return i;
	}

	public String getIgUrl() {
		return k;
	}

	public String getLineUrl() {
		return l;
	}

	public String getName() {
		return b;
	}

	public BusinessHours getOpenTime() {
		return g;
	}

	public String getPhone() {
		return e;
	}

	public PhotoInfo getPhotoInfo() {
		return d;
	}

	public String getStoreId() {
		return a;
	}

	public String getWebUrl() {
		return m;
	}

	public String getYoutuberUrl() {
		return j;
	}

	public boolean isOnlineStore() {
		return n;
	}

	/**
	 * Inner classes are non-static; Gson can still fill them by reflection, but code outside needs
	 * an enclosing StoreInfo to construct one.
	 */
	public class PhotoInfo {
		@SerializedName("filename")
		private String a;
		@SerializedName("url")
		private String b;
		@SerializedName("thumbnailFilename")
		private String c;
		@SerializedName("thumbnailURL")
		private String d;
		@SerializedName("alt")
		private String e;
		@SerializedName("caption")
		private String f;

		public String getFilename() {
			return a;
		}

		public String getThumbnailFilename() {
			return c;
		}

		public String getThumbnailUrl() {
			return d;
		}

		public String getUrl() {
			return b;
		}

		public String getAlt() {
			return e;
		}

		public String getCaption() {
			return f;
		}
	}

	/**
	 * Weekly hours: getDays holds per-day entries, and the top-level open and close times have no
	 * getters here.
	 */
	public class BusinessHours {
		@SerializedName("type")
		private String a;
		@SerializedName("days")
		private ArrayList<DayHours> b;
		@SerializedName("openAt")
		private OpeningTime c;
		@SerializedName("closeAt")
		private ClosingTime d;

		public ArrayList<DayHours> getDays() {
			return b;
		}

		/**
		 * Times are hour and minute ints; an absent key leaves 0, so a missing time reads as
		 * 00:00.
		 */
		public class ClosingTime {
			@SerializedName("hour")
			private int a;
			@SerializedName("minute")
			private int b;
		}

		public class OpeningTime {
			@SerializedName("hour")
			private int a;
			@SerializedName("minute")
			private int b;
		}

		/**
		 * One weekday's hours; isOpen decides whether the open and close times apply, and either
		 * time object may be null if the JSON omits it.
		 */
		public class DayHours {
			@SerializedName("dayOfWeek")
			private String a;
			@SerializedName("openAt")
			private DayOpeningTime b;
			@SerializedName("closeAt")
			private DayClosingTime c;
			@SerializedName("isOpen")
			private boolean d;

			public DayClosingTime getCloseAt() {
				return c;
			}

			public String getDayOfWeek() {
				return a;
			}

			public DayOpeningTime getOpenAt() {
				return b;
			}

			public boolean isOpen() {
				return d;
			}


			public class DayClosingTime {
				@SerializedName("hour")
				private int a;
				@SerializedName("minute")
				private int b;

				public int getHour() {
					return a;
				}

				public int getMinute() {
					return b;
				}
			}

			public class DayOpeningTime {
				@SerializedName("hour")
				private int a;
				@SerializedName("minute")
				private int b;

				public int getHour() {
					return a;
				}

				public int getMinute() {
					return b;
				}
			}

		}
		
	}
	
	/**
	 * The store's schedule for the current day, laid out like a DayHours entry.
	 */
	public class OpenSchedule {
		@SerializedName("dayOfWeek")
		private String a;
		@SerializedName("openAt")
		private OpenTime b;
		
		@SerializedName("closeAt")
		private CloseTime c;
		@SerializedName("isOpen")
		private boolean d;

		public CloseTime getCloseTime() {
			return c;
		}

		public String getDayOfWeek() {
			return a;
		}

		public OpenTime getOpenTime() {
			return b;
		}

		public boolean isOpen() {
			return d;
		}
		

		public class OpenTime {
			@SerializedName("hour")
			private int a;
			@SerializedName("minute")
			private int b;

			public int getHour() {
				return a;
			}

			public int getMinute() {
				return b;
			}

		
		}
		
		public class CloseTime {
			@SerializedName("hour")
			private int a;
			@SerializedName("minute")
			private int b;

			public int getHour() {
				return a;
			}

			public int getMinute() {
				return b;
			}
		
		}
	}
	

}
