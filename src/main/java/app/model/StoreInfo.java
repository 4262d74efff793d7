/*
 * Store record filled by Gson from the JSON keys named in each @SerializedName, holding contact
 * fields, social and web links, three feature flags and two shapes of opening hours. BusinessHours
 * carries a list of per-weekday DayHours, while currentOpenTime holds a single weekday entry as an
 * OpenSchedule. Each time is split into int hour and minute fields. Absent keys leave objects and
 * strings null, booleans false and ints 0.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StoreInfo {
	
	@SerializedName("storeId")
	private String storeId;
	@SerializedName("name")
	private String name;
	@SerializedName("description")
	private String description;
	/**
	 * This is a nested PhotoInfo type, not the media.Photo used by the course and teacher records.
	 */
	@SerializedName("photoInfo")
	private PhotoInfo photoInfo;
	@SerializedName("phone")
	private String phone;
	@SerializedName("address")
	private String address;
	@SerializedName("openTime")
	private BusinessHours openTime;
	/**
	 * Holds one weekday's hours in OpenSchedule form, kept apart from the weekly openTime block.
	 */
	@SerializedName("currentOpenTime")
	private OpenSchedule currentOpenTime;
	@SerializedName("fbUrl")
	private String fbUrl;
	@SerializedName("youtuberUrl")
	private String youtuberUrl;
	@SerializedName("igUrl")
	private String igUrl;
	@SerializedName("lineUrl")
	private String lineUrl;
	@SerializedName("webUrl")
	private String webUrl;
	/**
	 * The three flags read false when their keys are missing from the JSON.
	 */
	@SerializedName("isOnlineStore")
	private boolean isOnlineStore;
	@SerializedName("isEnableCourseAccess")
	private boolean isEnableCourseAccess;
	@SerializedName("isEnableBookingSignIn")
	private boolean isEnableBookingSignIn;


	public boolean isEnableBookingSignIn() {
		return isEnableBookingSignIn;
	}

	public String getAddress() {
		return address;
	}

	public OpenSchedule getCurrentOpenTime() {
		return currentOpenTime;
	}

	public String getDescription() {
		return description;
	}

	public String getFbUrl() {
		return fbUrl;
	}

	public String getIgUrl() {
		return igUrl;
	}

	public String getLineUrl() {
		return lineUrl;
	}

	public String getName() {
		return name;
	}

	public BusinessHours getOpenTime() {
		return openTime;
	}

	public String getPhone() {
		return phone;
	}

	public PhotoInfo getPhotoInfo() {
		return photoInfo;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public String getYoutuberUrl() {
		return youtuberUrl;
	}

	public boolean isOnlineStore() {
		return isOnlineStore;
	}

	/**
	 * Image metadata for the store; every field is a string and may be null.
	 */
	public class PhotoInfo {
		@SerializedName("filename")
		private String filename;
		@SerializedName("url")
		private String url;
		@SerializedName("thumbnailFilename")
		private String thumbnailFilename;
		/**
		 * The JSON key is "thumbnailURL"; changing the annotation's value would stop this field
		 * from being filled.
		 */
		@SerializedName("thumbnailURL")
		private String thumbnailUrl;
		@SerializedName("alt")
		private String alt;
		@SerializedName("caption")
		private String caption;

		public String getFilename() {
			return filename;
		}

		public String getThumbnailFilename() {
			return thumbnailFilename;
		}

		public String getThumbnailUrl() {
			return thumbnailUrl;
		}

		public String getUrl() {
			return url;
		}

		public String getAlt() {
			return alt;
		}

		public String getCaption() {
			return caption;
		}
	}

	public class BusinessHours {
		@SerializedName("type")
		private String type;
		@SerializedName("days")
		private ArrayList<DayHours> days;
		@SerializedName("openAt")
		private OpeningTime openAt;
		@SerializedName("closeAt")
		private ClosingTime closeAt;

		/**
		 * Returns the stored list itself, or null if the JSON had no "days" key, so callers must
		 * check before iterating.
		 */
		public ArrayList<DayHours> getDays() {
			return days;
		}

		public class ClosingTime {
			@SerializedName("hour")
			private int hour;
			@SerializedName("minute")
			private int minute;
		}

		public class OpeningTime {
			@SerializedName("hour")
			private int hour;
			@SerializedName("minute")
			private int minute;
		}

		/**
		 * One weekday's entry; dayOfWeek is kept as the raw JSON string, with no parsing or
		 * validation.
		 */
		public class DayHours {
			@SerializedName("dayOfWeek")
			private String dayOfWeek;
			@SerializedName("openAt")
			private DayOpeningTime openAt;
			@SerializedName("closeAt")
			private DayClosingTime closeAt;
			@SerializedName("isOpen")
			private boolean isOpen;

			/**
			 * Returns null when the day's JSON has no closeAt object. If the object is present but
			 * lacks minute, minute reads 0, so {"hour":18} yields 18:00.
			 */
			public DayClosingTime getCloseAt() {
				return closeAt;
			}

			public String getDayOfWeek() {
				return dayOfWeek;
			}

			public DayOpeningTime getOpenAt() {
				return openAt;
			}

			/**
			 * Returns false both when the day is marked closed and when the isOpen key is absent.
			 */
			public boolean isOpen() {
				return isOpen;
			}


			public class DayClosingTime {
				@SerializedName("hour")
				private int hour;
				@SerializedName("minute")
				private int minute;

				public int getHour() {
					return hour;
				}

				public int getMinute() {
					return minute;
				}
			}

			public class DayOpeningTime {
				@SerializedName("hour")
				private int hour;
				@SerializedName("minute")
				private int minute;

				public int getHour() {
					return hour;
				}

				public int getMinute() {
					return minute;
				}
			}

		}
		
	}
	
	/**
	 * The getters here are named getOpenTime and getCloseTime but read the openAt and closeAt
	 * fields.
	 */
	public class OpenSchedule {
		@SerializedName("dayOfWeek")
		private String dayOfWeek;
		@SerializedName("openAt")
		private OpenTime openAt;
		
		@SerializedName("closeAt")
		private CloseTime closeAt;
		@SerializedName("isOpen")
		private boolean isOpen;

		public CloseTime getCloseTime() {
			return closeAt;
		}

		public String getDayOfWeek() {
			return dayOfWeek;
		}

		public OpenTime getOpenTime() {
			return openAt;
		}

		public boolean isOpen() {
			return isOpen;
		}
		

		public class OpenTime {
			@SerializedName("hour")
			private int hour;
			@SerializedName("minute")
			private int minute;

			public int getHour() {
				return hour;
			}

			public int getMinute() {
				return minute;
			}

		
		}
		
		public class CloseTime {
			@SerializedName("hour")
			private int hour;
			@SerializedName("minute")
			private int minute;

			public int getHour() {
				return hour;
			}

			public int getMinute() {
				return minute;
			}
		
		}
	}
	

}
