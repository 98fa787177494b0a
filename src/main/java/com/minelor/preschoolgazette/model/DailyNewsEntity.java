/*
 * Holds one student's daily report: note and disposition strings, section titles, a menu, and
 * lists of photos, naps, potty times, meals, diaper changes and infant feedings. create builds a
 * report for a student and date and picks its type from the student's type string, while the
 * no-argument constructor seeds four placeholder meals. writeToParcel and the Parcel constructor
 * pass the fields in one fixed order, and clone copies through JSON. Two sets track photos queued
 * for removal or addition; they stay out of the Parcel but count in equals and hashCode.
 * getBottleFeedings and getSolidFeedings split infantFeedings by type.
 */
package com.minelor.preschoolgazette.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.minelor.preschoolgazette.rest.GsonSerializer;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DailyNewsEntity extends Entity implements Parcelable {

	private static final long				serialVersionUID	= -5824076667217020427L;

	@Expose
	@SerializedName("ID")
	public int								ID					= 0;

	/**
	 * create sets this to "infant", "toddler" or "preschool"; the default constructor reads it
	 * before any of those is assigned.
	 */
	@Expose
	@SerializedName("Type")
	public String							newsType			= "";

	@Expose
	@SerializedName("StudentID")
	public int								studentID			= 0;
	/**
	 * Has no initializer, so it stays null until create or the Parcel constructor sets it;
	 * writeToParcel calls getTime on it and so needs it set.
	 */
	@Expose
	@SerializedName("NewsDate")
	public Date								newsDate;
	@Expose
	@SerializedName("Comments")
	public String							comments			= "";
	@Expose
	@SerializedName("LastEditedBy")
	public String							lastEditedBy		= "";
	@Expose
	@SerializedName("LastEditedUTC")
	public String							lastEditedUTC		= "";
	@Expose
	@SerializedName("PreschoolNews")
	public String							preschoolNews		= "";
	@Expose
	@SerializedName("QuietTime")
	public String							quietTime			= "";
	/**
	 * The four disposition fields start as "--", the same value the default constructor gives each
	 * seeded meal's amountConsumed.
	 */
	@Expose
	@SerializedName("DispositionAM")
	public String							dispositionAM		= "--";
	@Expose
	@SerializedName("DispositionPM")
	public String							dispositionPM		= "--";

	@Expose
	@SerializedName("DispositionPickUp")
	public String							dispositionPickup	= "--";

	@Expose
	@SerializedName("DispositionDropOff")
	public String							dispositionDropOff	= "--";

	/*
	 * Header Strings: titles for the section headers
	 */
	@Expose
	@SerializedName("CommentsTitle")
	public String							commentsTitle		= "";
	@Expose
	@SerializedName("QuietTimeTitle")
	public String							quietTimeTitle		= "";
	@Expose
	@SerializedName("PreschoolNewsTitle")
	public String							preschoolNewsTitle	= "";
	@Expose
	@SerializedName("DispositionTitle")
	public String							dispositionTitle	= "";
	@Expose
	@SerializedName("NapsTitle")
	public String							napsTitle			= "";
	/**
	 * Unlike the other titles, this and mealsTitle have no initializer and start as null; the null
	 * checks in equals and hashCode and Parcel.writeString all accept that.
	 */
	@Expose
	@SerializedName("PottyTimeTitle")
	public String							pottyTimesTitle;
	@Expose
	@SerializedName("MealsTitle")
	public String							mealsTitle;
	@Expose
	@SerializedName("DiapersTitle")
	public String							diapersTitle		= "";

	@Expose
	@SerializedName("BottleFeedingsTitle")
	public String							bottleFeedingsTitle	= "";

	@Expose
	@SerializedName("SolidFeedingsTitle")
	public String							solidFeedingsTitle	= "";

	@Expose
	@SerializedName("Photos")
	public List<PhotoEntity>				photos				= new ArrayList<PhotoEntity>();

	@Expose
	@SerializedName("Naps")
	public List<NapEntity>					naps				= new ArrayList<NapEntity>();

	@Expose
	@SerializedName("PottyTimes")
	public List<PottyTimeEntity>			pottyTimes			= new ArrayList<PottyTimeEntity>();

	@Expose
	@SerializedName("Meals")
	public List<MealEntity>					meals				= new ArrayList<MealEntity>();

	/**
	 * Starts as a fresh MenuEntity; a Parcel copy instead holds whatever readParcelable returns.
	 */
	@Expose
	@SerializedName("Menu")
	public MenuEntity						menu				= new MenuEntity();

	@Expose
	@SerializedName("DiaperChanges")
	public ArrayList<DiaperChangeEntity>	diaperChanges		= new ArrayList<DiaperChangeEntity>();

	/**
	 * Holds both liquid and solid feedings; getBottleFeedings and getSolidFeedings select them by
	 * type.
	 */
	@Expose
	@SerializedName("InfantFeedings")
	public List<InfantFeedingEntity>		infantFeedings		= new ArrayList<InfantFeedingEntity>();

	public Set<PhotoEntity>					photosPendingDelete	= new HashSet<PhotoEntity>();

	/**
	 * Also left out of the Parcel; since entries are AddPhotoEntity values, two adds with the same
	 * URI and angle collapse into one entry.
	 */
	public Set<AddPhotoEntity>				photosPendingAdd	= new HashSet<AddPhotoEntity>();

	/**
	 * A photo waiting to be added, with its rotation. Instances live in a HashSet, so photoUri and
	 * rotationAngle must not change while an instance is in it.
	 */
	public static class AddPhotoEntity {
		public String	photoUri;
		public float	rotationAngle;

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = (prime * result) + ((photoUri == null) ? 0 : photoUri.hashCode());
			// floatToIntBits compares bit patterns, so 0.0f and -0.0f hash and compare as
			// different while two NaN angles count as equal; equals below uses the same rule,
			// which keeps the two consistent.
			result = (prime * result) + Float.floatToIntBits(rotationAngle);
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			AddPhotoEntity other = (AddPhotoEntity) obj;
			if (photoUri == null) {
				if (other.photoUri != null) return false;
			} else if (!photoUri.equals(other.photoUri)) return false;
			if (Float.floatToIntBits(rotationAngle) != Float.floatToIntBits(other.rotationAngle)) return false;
			return true;
		}
	}

	/**
	 * Sets only date, studentID and type on top of the default constructor's state. The type match
	 * is exact and case sensitive: typeString "toddler" gives "toddler", while "Toddler" or any
	 * other value falls to "preschool". student and its typeString must be non-null, since equals
	 * is called on typeString.
	 */
	public static DailyNewsEntity create(StudentEntity student, Date newsDate) {
		DailyNewsEntity news = new DailyNewsEntity();
		news.newsDate = newsDate;
		news.studentID = student.ID;
		if (student.typeString.equals("infant")) {
			news.newsType = "infant";
		} else if (student.typeString.equals("toddler")) {
			news.newsType = "toddler";
		} else {
			news.newsType = "preschool";
		}

		return news;
	}

	/**
	 * Field initializers run before this body, so newsType still holds "" here and the test passes
	 * on every call; every instance built this way, including those create later marks infant,
	 * starts with breakfast, am-snack, lunch and pm-snack in that order.
	 */
	public DailyNewsEntity() {

		if (!newsType.equals("infant")) {
			MealEntity breakfast = new MealEntity();
			MealEntity amSnack = new MealEntity();
			MealEntity lunch = new MealEntity();
			MealEntity pmSnack = new MealEntity();
			breakfast.mealType = "breakfast";
			amSnack.mealType = "am-snack";
			lunch.mealType = "lunch";
			pmSnack.mealType = "pm-snack";

			breakfast.amountConsumed = "--";
			amSnack.amountConsumed = "--";
			lunch.amountConsumed = "--";
			pmSnack.amountConsumed = "--";

			meals.add(breakfast);
			meals.add(amSnack);
			meals.add(lunch);
			meals.add(pmSnack);
		}
	}

	// ********* Parcelable Stuff *************
	public DailyNewsEntity(Parcel src) {
		// Does not chain to this(), so meals begins empty and ends holding exactly the parceled
		// meals rather than four defaults plus them. Each read below must match the type and
		// position of its write in writeToParcel, or every later field is read from the wrong
		// bytes.
		ID = src.readInt();
		studentID = src.readInt();
		// Rebuilds the date from the millisecond value that writeToParcel took from getTime.
		newsDate = new Date(src.readLong());
		lastEditedUTC = src.readString();
		comments = src.readString();
		dispositionAM = src.readString();
		dispositionPM = src.readString();
		dispositionDropOff = src.readString();
		dispositionPickup = src.readString();
		lastEditedBy = src.readString();
		newsType = src.readString();
		preschoolNews = src.readString();
		quietTime = src.readString();

		// Headers
		commentsTitle = src.readString();
		quietTimeTitle = src.readString();
		preschoolNewsTitle = src.readString();
		dispositionTitle = src.readString();
		napsTitle = src.readString();
		pottyTimesTitle = src.readString();
		mealsTitle = src.readString();
		diapersTitle = src.readString();
		bottleFeedingsTitle = src.readString();
		solidFeedingsTitle = src.readString();

		// menu is written with writeParcelable, so MenuEntity must implement Parcelable; its class
		// loader lets the Parcel instantiate it.
		menu = src.readParcelable(MenuEntity.class.getClassLoader());
		// readList appends into the lists the field initializers already created, so each ends
		// with only what was written; the six lists are read in the order diaperChanges,
		// infantFeedings, meals, naps, photos, pottyTimes.
		src.readList(diaperChanges, DiaperChangeEntity.class.getClassLoader());
		src.readList(infantFeedings, InfantFeedingEntity.class.getClassLoader());
		src.readList(meals, MealEntity.class.getClassLoader());
		src.readList(naps, NapEntity.class.getClassLoader());
		src.readList(photos, PhotoEntity.class.getClassLoader());
		src.readList(pottyTimes, PottyTimeEntity.class.getClassLoader());
	}

	// Deep copy via a JSON round trip
	public static DailyNewsEntity clone(DailyNewsEntity copied) {
		// copied must be non-null, since its runtime class sets the result type; Gson builds the
		// result through the no-argument constructor, so any field the configured Gson instance
		// leaves out of the JSON comes back as that constructor leaves it.
		Gson gson = GsonSerializer.createInstance();
		String json = gson.toJson(copied);
		return gson.fromJson(json, copied.getClass());
	}

	/**
	 * 0 means the Parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the scalars, then the section titles, then menu, then the six lists; the Parcel
	 * constructor reads in this exact order, so a new field must go into the same position in both
	 * methods.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ID);
		dest.writeInt(studentID);
		dest.writeLong(newsDate.getTime());
		dest.writeString(lastEditedUTC);
		dest.writeString(comments);
		dest.writeString(dispositionAM);
		dest.writeString(dispositionPM);
		dest.writeString(dispositionDropOff);
		dest.writeString(dispositionPickup);
		dest.writeString(lastEditedBy);
		dest.writeString(newsType);
		dest.writeString(preschoolNews);
		dest.writeString(quietTime);

		// Headers
		dest.writeString(commentsTitle);
		dest.writeString(quietTimeTitle);
		dest.writeString(preschoolNewsTitle);
		dest.writeString(dispositionTitle);
		dest.writeString(napsTitle);
		dest.writeString(pottyTimesTitle);
		dest.writeString(mealsTitle);
		dest.writeString(diapersTitle);
		dest.writeString(bottleFeedingsTitle);
		dest.writeString(solidFeedingsTitle);

		// Passes the caller's flags through to menu's own writeToParcel.
		dest.writeParcelable(menu, flags);
		dest.writeList(diaperChanges);
		dest.writeList(infantFeedings);
		dest.writeList(meals);
		dest.writeList(naps);
		dest.writeList(photos);
		dest.writeList(pottyTimes);
	}

	/**
	 * Android finds this static field by the name CREATOR to rebuild single instances and arrays
	 * from a Parcel; createFromParcel hands off to the Parcel constructor.
	 */
	public static Parcelable.Creator<DailyNewsEntity>	CREATOR	= new Parcelable.Creator<DailyNewsEntity>() {
																			public DailyNewsEntity createFromParcel(Parcel in) {
																				return new DailyNewsEntity(in);
																			}

																			public DailyNewsEntity[] newArray(int size) {
																				return new DailyNewsEntity[size];
																			}
																		};

	/**
	 * Builds a new list on each call holding the infantFeedings entries whose type equals
	 * "liquid", in their original order. Adding to or removing from the result leaves
	 * infantFeedings unchanged, but the entries are the same objects. An entry with a null type
	 * throws, and one typed neither "liquid" nor "solid" appears in neither this list nor
	 * getSolidFeedings. Example: types liquid, solid, liquid give a two-entry list.
	 */
	public List<InfantFeedingEntity> getBottleFeedings() {
		List<InfantFeedingEntity> bottleFeedings = new ArrayList<InfantFeedingEntity>();
		for (InfantFeedingEntity infantFeeding : this.infantFeedings) {
			if (infantFeeding.type.equals("liquid")) {
				bottleFeedings.add(infantFeeding);
			}
		}
		return bottleFeedings;
	}

	/**
	 * Same filter as getBottleFeedings with "solid" as the match, so for types liquid, solid,
	 * liquid it returns one entry.
	 */
	public List<InfantFeedingEntity> getSolidFeedings() {
		List<InfantFeedingEntity> solidFeedings = new ArrayList<InfantFeedingEntity>();
		for (InfantFeedingEntity infantFeeding : this.infantFeedings) {
			if (infantFeeding.type.equals("solid")) {
				solidFeedings.add(infantFeeding);
			}
		}
		return solidFeedings;
	}

	// ************** HashCode and Equals **********************

	@Override
	public int hashCode() {
		// Folds every field that equals compares, both pending photo sets included, into one value
		// by multiplying by 31 before each add, and int overflow simply wraps. Because the lists
		// and sets feed in, the hash changes whenever one of them is edited, so an instance must
		// not be edited while it sits in a hash-based collection.
		final int prime = 31;
		int result = 1;
		result = (prime * result) + ID;
		result = (prime * result) + ((bottleFeedingsTitle == null) ? 0 : bottleFeedingsTitle.hashCode());
		result = (prime * result) + ((comments == null) ? 0 : comments.hashCode());
		result = (prime * result) + ((commentsTitle == null) ? 0 : commentsTitle.hashCode());
		result = (prime * result) + ((diaperChanges == null) ? 0 : diaperChanges.hashCode());
		result = (prime * result) + ((diapersTitle == null) ? 0 : diapersTitle.hashCode());
		result = (prime * result) + ((dispositionAM == null) ? 0 : dispositionAM.hashCode());
		result = (prime * result) + ((dispositionDropOff == null) ? 0 : dispositionDropOff.hashCode());
		result = (prime * result) + ((dispositionPM == null) ? 0 : dispositionPM.hashCode());
		result = (prime * result) + ((dispositionPickup == null) ? 0 : dispositionPickup.hashCode());
		result = (prime * result) + ((dispositionTitle == null) ? 0 : dispositionTitle.hashCode());
		result = (prime * result) + ((infantFeedings == null) ? 0 : infantFeedings.hashCode());
		result = (prime * result) + ((lastEditedBy == null) ? 0 : lastEditedBy.hashCode());
		result = (prime * result) + ((lastEditedUTC == null) ? 0 : lastEditedUTC.hashCode());
		result = (prime * result) + ((meals == null) ? 0 : meals.hashCode());
		result = (prime * result) + ((mealsTitle == null) ? 0 : mealsTitle.hashCode());
		result = (prime * result) + ((menu == null) ? 0 : menu.hashCode());
		result = (prime * result) + ((naps == null) ? 0 : naps.hashCode());
		result = (prime * result) + ((napsTitle == null) ? 0 : napsTitle.hashCode());
		result = (prime * result) + ((newsDate == null) ? 0 : newsDate.hashCode());
		result = (prime * result) + ((newsType == null) ? 0 : newsType.hashCode());
		result = (prime * result) + ((photos == null) ? 0 : photos.hashCode());
		result = (prime * result) + ((photosPendingAdd == null) ? 0 : photosPendingAdd.hashCode());
		result = (prime * result) + ((photosPendingDelete == null) ? 0 : photosPendingDelete.hashCode());
		result = (prime * result) + ((pottyTimes == null) ? 0 : pottyTimes.hashCode());
		result = (prime * result) + ((pottyTimesTitle == null) ? 0 : pottyTimesTitle.hashCode());
		result = (prime * result) + ((preschoolNews == null) ? 0 : preschoolNews.hashCode());
		result = (prime * result) + ((preschoolNewsTitle == null) ? 0 : preschoolNewsTitle.hashCode());
		result = (prime * result) + ((quietTime == null) ? 0 : quietTime.hashCode());
		result = (prime * result) + ((quietTimeTitle == null) ? 0 : quietTimeTitle.hashCode());
		result = (prime * result) + ((solidFeedingsTitle == null) ? 0 : solidFeedingsTitle.hashCode());
		result = (prime * result) + studentID;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares the same fields as hashCode, each null-safe, and uses getClass so a subclass
		// instance never matches. A Parcel round trip drops the pending photo sets, so the copy of
		// an instance with pending photos is not equal to it.
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		DailyNewsEntity other = (DailyNewsEntity) obj;
		if (ID != other.ID) return false;
		if (bottleFeedingsTitle == null) {
			if (other.bottleFeedingsTitle != null) return false;
		} else if (!bottleFeedingsTitle.equals(other.bottleFeedingsTitle)) return false;
		if (comments == null) {
			if (other.comments != null) return false;
		} else if (!comments.equals(other.comments)) return false;
		if (commentsTitle == null) {
			if (other.commentsTitle != null) return false;
		} else if (!commentsTitle.equals(other.commentsTitle)) return false;
		if (diaperChanges == null) {
			if (other.diaperChanges != null) return false;
		} else if (!diaperChanges.equals(other.diaperChanges)) return false;
		if (diapersTitle == null) {
			if (other.diapersTitle != null) return false;
		} else if (!diapersTitle.equals(other.diapersTitle)) return false;
		if (dispositionAM == null) {
			if (other.dispositionAM != null) return false;
		} else if (!dispositionAM.equals(other.dispositionAM)) return false;
		if (dispositionDropOff == null) {
			if (other.dispositionDropOff != null) return false;
		} else if (!dispositionDropOff.equals(other.dispositionDropOff)) return false;
		if (dispositionPM == null) {
			if (other.dispositionPM != null) return false;
		} else if (!dispositionPM.equals(other.dispositionPM)) return false;
		if (dispositionPickup == null) {
			if (other.dispositionPickup != null) return false;
		} else if (!dispositionPickup.equals(other.dispositionPickup)) return false;
		if (dispositionTitle == null) {
			if (other.dispositionTitle != null) return false;
		} else if (!dispositionTitle.equals(other.dispositionTitle)) return false;
		if (infantFeedings == null) {
			if (other.infantFeedings != null) return false;
		} else if (!infantFeedings.equals(other.infantFeedings)) return false;
		if (lastEditedBy == null) {
			if (other.lastEditedBy != null) return false;
		} else if (!lastEditedBy.equals(other.lastEditedBy)) return false;
		if (lastEditedUTC == null) {
			if (other.lastEditedUTC != null) return false;
		} else if (!lastEditedUTC.equals(other.lastEditedUTC)) return false;
		if (meals == null) {
			if (other.meals != null) return false;
		} else if (!meals.equals(other.meals)) return false;
		if (mealsTitle == null) {
			if (other.mealsTitle != null) return false;
		} else if (!mealsTitle.equals(other.mealsTitle)) return false;
		if (menu == null) {
			if (other.menu != null) return false;
		} else if (!menu.equals(other.menu)) return false;
		if (naps == null) {
			if (other.naps != null) return false;
		} else if (!naps.equals(other.naps)) return false;
		if (napsTitle == null) {
			if (other.napsTitle != null) return false;
		} else if (!napsTitle.equals(other.napsTitle)) return false;
		if (newsDate == null) {
			if (other.newsDate != null) return false;
		} else if (!newsDate.equals(other.newsDate)) return false;
		if (newsType == null) {
			if (other.newsType != null) return false;
		} else if (!newsType.equals(other.newsType)) return false;
		if (photos == null) {
			if (other.photos != null) return false;
		} else if (!photos.equals(other.photos)) return false;
		if (photosPendingAdd == null) {
			if (other.photosPendingAdd != null) return false;
		} else if (!photosPendingAdd.equals(other.photosPendingAdd)) return false;
		if (photosPendingDelete == null) {
			if (other.photosPendingDelete != null) return false;
		} else if (!photosPendingDelete.equals(other.photosPendingDelete)) return false;
		if (pottyTimes == null) {
			if (other.pottyTimes != null) return false;
		} else if (!pottyTimes.equals(other.pottyTimes)) return false;
		if (pottyTimesTitle == null) {
			if (other.pottyTimesTitle != null) return false;
		} else if (!pottyTimesTitle.equals(other.pottyTimesTitle)) return false;
		if (preschoolNews == null) {
			if (other.preschoolNews != null) return false;
		} else if (!preschoolNews.equals(other.preschoolNews)) return false;
		if (preschoolNewsTitle == null) {
			if (other.preschoolNewsTitle != null) return false;
		} else if (!preschoolNewsTitle.equals(other.preschoolNewsTitle)) return false;
		if (quietTime == null) {
			if (other.quietTime != null) return false;
		} else if (!quietTime.equals(other.quietTime)) return false;
		if (quietTimeTitle == null) {
			if (other.quietTimeTitle != null) return false;
		} else if (!quietTimeTitle.equals(other.quietTimeTitle)) return false;
		if (solidFeedingsTitle == null) {
			if (other.solidFeedingsTitle != null) return false;
		} else if (!solidFeedingsTitle.equals(other.solidFeedingsTitle)) return false;
		if (studentID != other.studentID) return false;
		return true;
	}
}
