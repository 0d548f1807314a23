/*
 * Parses a book-detail JSON response into public fields that callers read directly. parse is the
 * entry point: it checks the envelope's code, then passes each section of body to a private
 * helper. Each helper either builds a new holder object or assigns fields on this instance. The
 * helpers share state through these fields, so the order of calls in parse and in parseBookInfo
 * matters. Some holders are reset to null when their section is missing from a later response and
 * others are left untouched, so reusing one instance can mix data from two responses.
 */
package com.torbedor.module.ad.model.bookdetail;

import android.text.TextUtils;

import com.torbedor.module.ad.Utils.AdCommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookDetail {

	/**
	 * isShown, defaultVisible, enabled and showReadButton are never assigned by parse;
	 * defaultVisible starts true and the other three start false.
	 */
	public boolean isShown;
	public boolean defaultVisible = true;
	public boolean enabled; // 详情页隐藏状态栏占位
	public boolean showReadButton; // 详情页显示“左滑开始阅读”
	/**
	 * 0 means success, and any other value makes parse stop before any body section is read. If
	 * the JSON is malformed, code keeps its previous value.
	 */
	public int code;
	/**
	 * Holds the whole input string as soon as parse receives a non-empty String, even when code is
	 * non-zero or the text is not valid JSON.
	 */
	public String rawJson;

	public String desc; // 书籍简介

	public long currentTime;
	public String bookId;
	public String bookName;
	public int magazineId;
	public String publisher;
	public String completeState;
	public String picUrl;
	public String responsibleEditor;
	public String wordCount;
	public String isbn;
	public String icon;
	public List<LimitInfo> limitInfoList;
	public String voteNum;
	public PriceInfo priceInfo;
	public String author;
	public List<AuthorInfo> authorList;
	public List<BookDetailTag> catalogList;
	public List<CommentItem> commentList;
	public List<BookDetailItem> buttonList;
	public String putAwayDate;
	public ListenBookInfo listenBookInfo;
	public ListenBookInfo cartoonBookInfo;
	public BookDetailVipInfo vipBuyBookInfo;
	public BookAttribute attribute;

	public CircleInfo circleInfo;
	public String cpUrl;
	public String cpName;
	public String size;
	public int recordNum; //备案
	public String recordUrl; //备案链接
	public String note;
	
	public GiftInfo giftInfo; // 礼品信息
	public String disclaimer;
	public VipZoneInfo vipZoneInfo; // VIP专区
	public int commentSwitch; // 评论开关，1 为开启
	public String firstCatalogName;
	/**
	 * Filled from comicThumbs.thumbs and comicThumbs.orgThumbs with empty entries dropped, so the
	 * two lists can differ in size from their arrays and from each other.
	 */
	public List<String> comicThumbs;
	public List<String> orgComicThumbs;

	/**
	 * Anything other than a non-empty String is ignored, and every field keeps its value.
	 */
	public void parse(Object data) {
		if (data == null){
			return;
		}

		if (data instanceof String && !TextUtils.isEmpty(data.toString())) {
			try {
				rawJson = data.toString();
				// Only this constructor can throw JSONException here, because every later read
				// uses opt accessors that return defaults. A malformed string therefore leaves
				// every field except rawJson unchanged.
				JSONObject obj = new JSONObject(rawJson);
				code = obj.optInt("code");
				String msg = obj.optString("msg");
				// Returning here keeps the fields from an earlier successful parse.
				if(code != 0){
					JSONObject body = obj.optJSONObject("body");
					String limitInfo = "";
					if(body != null){
						limitInfo = body.optString("url");
					}
					return;
				}
				JSONObject body = obj.optJSONObject("body");
				if (body == null) {
					return;
				}
				JSONObject bookInfoObj = body.optJSONObject("bookInfo");
				// If bookInfo is missing, the book fields keep their earlier values, and parseGift
				// below copies whatever they hold.
				if (bookInfoObj != null) {
					parseBookInfo(bookInfoObj);
				}

				JSONObject chapterObj = body.optJSONObject("chaperInfo");
				if (chapterObj != null) {
					parseChapterInfo(chapterObj);
				}
				JSONObject vipZoneObj = body.optJSONObject("vipZoneInfo");
				if (vipZoneObj != null) {
					parseVipZone(vipZoneObj);
				} else {
					// vipZoneInfo, vipBuyBookInfo, giftInfo and commentList are cleared when their
					// section is missing, unlike the holders built in parseBookInfo.
					vipZoneInfo = null;
				}
				commentSwitch = body.optInt("commentSwitch");
				// Comments are read only when commentSwitch is exactly 1. A value of 0, a missing
				// key or any other value clears commentList.
				if (commentSwitch == 1) {
					JSONObject commentObj = body.optJSONObject("commentList");
					if (commentObj != null) {
						parseCommentList(commentObj);
					} else {
						commentList = null;
					}
				} else {
					commentList = null;
				}
				JSONObject vipBuyObj = body.optJSONObject("vipBuyBookInfo");
				if (vipBuyObj != null) {
					parseVipBuyInfo(vipBuyObj);
				} else {
					vipBuyBookInfo = null;
				}
				disclaimer = body.optString("disclaimer");
				JSONArray buttonInfo = body.optJSONArray("buttonInfo");
				// A missing or empty buttonInfo skips parseButtons, so buttonList keeps any
				// earlier buttons instead of being emptied.
				if (buttonInfo != null) {
					if (buttonInfo.length() > 0) {
						parseButtons(buttonInfo);
					}
				}
				JSONObject giftInfo = body.optJSONObject("gift");
				if (giftInfo != null) {
					parseGift(giftInfo);
				} else {
					this.giftInfo = null;
				}
				parseComicThumbs(body);

				JSONObject focus = body.optJSONObject("focus");
				if (focus != null) {
					parseFocus(focus);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reuses the existing list and clears it first, so a caller holding the buttonList reference
	 * sees the new contents. Null array entries are skipped, so the list can end up shorter than
	 * count.
	 */
	private void parseButtons(JSONArray buttonInfo) {
		if (buttonList == null) {
			buttonList = new ArrayList<>();
		}
		buttonList.clear();
		int count = buttonInfo.length();
		for (int i = 0; i < count; i++) {
			JSONObject obj = buttonInfo.optJSONObject(i);
			if (obj != null) {
				BookDetailItem buttonItem = new BookDetailItem();
				buttonList.add(buttonItem);

				buttonItem.btnText = obj.optString("btnText");
				buttonItem.encStr = obj.optString("encStr");
				buttonItem.type = obj.optString("type");
				buttonItem.cmd = obj.optString("cmd");
				buttonItem.discount = obj.optString("discount");
				buttonItem.url = obj.optString("url");

			}

		}
	}

	private void parseVipZone(JSONObject obj){
		vipZoneInfo = new VipZoneInfo();
		vipZoneInfo.desc = obj.optString("desc");
		vipZoneInfo.url = obj.optString("url");
		vipZoneInfo.statusDesc = obj.optString("statusDesc");
		vipZoneInfo.sVipDesc = obj.optString("sVipDesc");
		vipZoneInfo.isSVipUser = obj.optBoolean("isSVipUser");
	}

	private void parseVipBuyInfo(JSONObject obj) {
		vipBuyBookInfo = new BookDetailVipInfo();
		vipBuyBookInfo.isVipBook = obj.optInt("isVipBook");
		vipBuyBookInfo.isVipUser = obj.optInt("isVipUser");
		vipBuyBookInfo.isBuy = obj.optInt("vBuy");
	}
	
	private void parseFocus(JSONObject obj) {
		boolean focus = obj.optBoolean("state");
	}
	
	/**
	 * Copies bookName, bookId and desc from this instance, so it must run after parseBookInfo
	 * within the same parse call.
	 */
	private void parseGift(JSONObject obj) {
		giftInfo = new GiftInfo();
		giftInfo.activityId = obj.optInt("activityId");
		giftInfo.desc = obj.optString("desc");
		giftInfo.typeId = obj.optInt("typeId");
		giftInfo.bookName = bookName;
		giftInfo.bookId = bookId;
		giftInfo.bookDesc = desc;
	}

	/**
	 * circleInfo is replaced only when this object carries one, and that same instance is attached
	 * to every comment. Each CommentItem takes its index and its first/last flags from the array
	 * length: with three entries, positions 0, 1 and 2 are marked first, middle and last. An empty
	 * list leaves commentList as it was.
	 */
	private void parseCommentList(JSONObject obj) {
		String json = obj.toString();
		JSONObject circleInfoObj = obj.optJSONObject("circleInfo");
		if (circleInfoObj != null) {
			circleInfo = new CircleInfo();
			circleInfo.topicNum = circleInfoObj.optInt("topicNum");
			circleInfo.replyNum = circleInfoObj.optInt("replyNum");
			circleInfo.totalNum = circleInfoObj.optString("totalNum");
			circleInfo.fansNum = circleInfoObj.optString("fansNum");
			circleInfo.circleId = circleInfoObj.optString("circleId");
			circleInfo.url = circleInfoObj.optString("url");
		}
		JSONArray comments = obj.optJSONArray("list");
		if (comments != null) {
			if (comments.length() > 0) {
				commentList = new ArrayList<>();
				int count = comments.length();
				for (int i = 0; i < count; i++) {
					JSONObject commentObj = comments.optJSONObject(i);
					CommentItem commentItem = new CommentItem(commentObj);
					commentItem.position = i;
					commentItem.isFirst = i == 0;
					commentItem.isLast = i == count - 1;
					commentItem.circleInfo = circleInfo;
					commentList.add(commentItem);
				}
			}
		}
	}

	private void parseChapterInfo(JSONObject obj) {
		String chapterName = obj.optString("chapterName");
		int chapterNum = obj.optInt("chapterNum");
		String orgStatus = obj.optString("orgStatus");
		String status = obj.optString("status");
	}
	
	/**
	 * Returns without touching either thumbnail list when comicThumbs is missing. Each list is
	 * replaced only when its own array is non-empty.
	 */
	private void parseComicThumbs(JSONObject body) {
		JSONObject comicThumbs = body.optJSONObject("comicThumbs");
		if (comicThumbs == null) {
			return;
		}

		JSONArray thumbs = comicThumbs.optJSONArray("thumbs");
		if (thumbs != null) {
			if (thumbs.length() > 0) {
				this.comicThumbs = new ArrayList<>();
				int count = thumbs.length();
				for (int i = 0; i < count; i++) {
					String thumb = thumbs.optString(i);
					if (!TextUtils.isEmpty(thumb)) {
						this.comicThumbs.add(thumb);
					}
				}
			}
		}

		JSONArray orgThumbs = comicThumbs.optJSONArray("orgThumbs");

		if (orgThumbs != null) {
			if (orgThumbs.length() > 0) {
				this.orgComicThumbs = new ArrayList<>();
				int count = orgThumbs.length();
				for (int i = 0; i < count; i++) {
					String thumb = orgThumbs.optString(i);
					if (!TextUtils.isEmpty(thumb)) {
						this.orgComicThumbs.add(thumb);
					}
				}
			}
		}

	}

	/**
	 * Scalar fields are always overwritten: optString gives "" and optInt/optLong give 0 for a
	 * missing key. List and holder fields are replaced only when their source is present and, for
	 * arrays, non-empty.
	 */
	private void parseBookInfo(JSONObject obj) {
		currentTime = obj.optLong("currentTime");
		bookId = obj.optString("bookId");
		bookName = obj.optString("bookName");
		magazineId = obj.optInt("magazineId");
		int feeUnit = obj.optInt("feeUnit");
		String lastChapterTime = obj.optString("lastChapterTime");
		publisher = obj.optString("publisher");
		completeState = obj.optString("completeState");//Y/N
		String circleId = obj.optString("circleId");
		picUrl = obj.optString("picUrl");
		String headPic = obj.optString("headPic");
		String chapterUrl = obj.optString("chapterUrl");
		String secondChapter = obj.optString("secondChapter");
		responsibleEditor = obj.optString("responsibleEditor");
		wordCount = obj.optString("wordCount");
		isbn = obj.optString("isbn");
		int bookType = obj.optInt("bookType");
		icon = obj.optString("icon");

		JSONArray limits = obj.optJSONArray("limitInfo");
		// Null entries in limitInfo are skipped, and a missing or empty array keeps the earlier
		// limitInfoList.
		if (limits != null && limits.length() > 0) {
			limitInfoList = new ArrayList<>();
			int limitSize = limits.length();
			for (int i = 0; i < limitSize; i++) {
				JSONObject item = limits.optJSONObject(i);
				if (item != null) {
					LimitInfo limitInfo = new LimitInfo();
					limitInfo.limitType = item.optString("limitType");
					limitInfo.startTime = item.optLong("startTime");
					limitInfo.endTime = item.optLong("endTime");
					limitInfoList.add(limitInfo);
				}
			}
		}

		voteNum = obj.optString("voteNum");
		JSONObject priceInfoObj = obj.optJSONObject("priceInfo");
		if (priceInfoObj != null) {
			priceInfo = new PriceInfo();
			priceInfo.isFree = priceInfoObj.optBoolean("isFree");
			priceInfo.priceType = priceInfoObj.optString("priceType");
			priceInfo.delPrice = priceInfoObj.optString("delPrice");
			priceInfo.activePrice = priceInfoObj.optString("activePrice");
			priceInfo.tag = priceInfoObj.optString("tag");
			priceInfo.discount = priceInfoObj.optString("discount");
		}
		author = obj.optString("author");
		desc = obj.optString("desc");
		String reDesc = obj.optString("reDesc");
		String fromSource = obj.optString("fromSource");
		JSONArray authorJson = obj.optJSONArray("authorList");
		if (authorJson != null && authorJson.length() > 0) {
			authorList = new ArrayList<>();
			int size = authorJson.length();
			for (int i = 0; i < size; i++) {
				JSONObject item = authorJson.optJSONObject(i);
				if (item != null) {
					AuthorInfo authorInfo = new AuthorInfo();
					authorInfo.id = item.optInt("id");
					authorInfo.circleId = item.optString("circleid");
					authorInfo.name = item.optString("name");
					authorInfo.type = item.optString("type");
					authorInfo.url = item.optString("url");
					authorList.add(authorInfo);
				}
			}
		}
		// Tags come from driveCatlog when it has entries and otherwise from tagInfo. Both arrays
		// use the same name/url shape.
		JSONArray catalogJson = obj.optJSONArray("driveCatlog");
		if (catalogJson != null && catalogJson.length() > 0) {
			catalogList = new ArrayList<>();
			int size = catalogJson.length();
			for (int i = 0; i < size; i++) {
				JSONObject item = catalogJson.optJSONObject(i);
				if (item != null) {
					BookDetailTag tag = new BookDetailTag();
					tag.name = item.optString("name");
					tag.url = item.optString("url");
					catalogList.add(tag);
				}
			}
		} else {
			catalogJson = obj.optJSONArray("tagInfo");
			if (catalogJson != null && catalogJson.length() > 0) {
				catalogList = new ArrayList<>();
				int size = catalogJson.length();
				for (int i = 0; i < size; i++) {
					JSONObject item = catalogJson.optJSONObject(i);
					if (item != null) {
						BookDetailTag tag = new BookDetailTag();
						tag.name = item.optString("name");
						tag.url = item.optString("url");
						catalogList.add(tag);
					}
				}
			}
		}
		putAwayDate = obj.optString("putAwayDate");
		JSONObject listenBookInfoObj = obj.optJSONObject("listenBookInfo");
		if (listenBookInfoObj != null) {
			// When getVersionCode() is below 710, listenBookInfo keeps its previous value even
			// though the response carries it.
			if (AdCommonUtils.getVersionCode() >= 710) {
				listenBookInfo = new ListenBookInfo();
				listenBookInfo.id = listenBookInfoObj.optString("id");
				listenBookInfo.content = listenBookInfoObj.optString("content");
				listenBookInfo.listener = listenBookInfoObj.optString("listener");
				listenBookInfo.url = listenBookInfoObj.optString("url");
			}
		}

		JSONObject cartoonBookInfoObj = obj.optJSONObject("cartoonBookInfo");
		if (cartoonBookInfoObj != null) {
			cartoonBookInfo = new ListenBookInfo();
			cartoonBookInfo.id = cartoonBookInfoObj.optString("bookId");
			cartoonBookInfo.copyrightCode = cartoonBookInfoObj.optString("copyrightCode");
			cartoonBookInfo.weekDownUv = cartoonBookInfoObj.optString("weekDownUv");
			cartoonBookInfo.url = cartoonBookInfoObj.optString("url");
			cartoonBookInfo.content = cartoonBookInfoObj.optString("content");
		}

		String breakPayInfo = obj.optString("breakPayInfo");
		JSONObject attributeObj = obj.optJSONObject("attribute");
		if (attributeObj != null) {
			attribute = new BookAttribute();
			// voteNum, completeState and wordCount were assigned earlier in this method, so the
			// values copied or derived here come from this response.
			attribute.voteNum = voteNum;
			attribute.star = attributeObj.optDouble("star");
			attribute.starStyle = attributeObj.optInt("starStyle");
			attribute.weekDownPv = attributeObj.optString("weekDownPv");
			attribute.weekDownPvDesc = attributeObj.optString("weekDownPvDesc");
			attribute.likeNum = attributeObj.optString("likeNum");
			attribute.likeNumDesc = attributeObj.optString("likeNumDesc");
			attribute.fansNum = attributeObj.optString("fansNum");
			attribute.fansNumDesc = attributeObj.optString("fansNumDesc");
			attribute.popularity = attributeObj.optString("popularity");
			attribute.popularityDesc = attributeObj.optString("popularityDesc");
			// Any completeState other than exactly "Y", including an empty string, shows as still
			// serializing (连载中). Only "Y" shows as completed (已完结).
			attribute.completeStateDesc = "Y".equals(completeState) ? "已完结" : "连载中";
			attribute.fansNumStr = attribute.resetNumStr(attribute.fansNum);
			attribute.likeNumStr = attribute.resetNumStr(attribute.likeNum);
			attribute.popularityStr = attribute.resetNumStr(attribute.popularity);
			attribute.wordCountStr = attribute.resetNumStr(wordCount);
			
			JSONObject sort = obj.optJSONObject("sort");
			if (sort != null) {
				attribute.secName = sort.optString("secName");
				// rank falls back to 1 when sort lacks it. Without sort, secName and rank stay as
				// the new BookAttribute sets them.
				attribute.rank = sort.optInt("rank", 1);
			}
		}
		cpUrl= obj.optString("cpUrl");
		String cpId = obj.optString("cpId");
		cpName = obj.optString("cpName");
		size = obj.optString("size");
		recordNum = obj.optInt("recordNum");
		recordUrl = obj.optString("recordUrl");

		// firstCatalogName is read only from driveCatlog, never from the tagInfo fallback. It
		// keeps its previous value when driveCatlog is missing or empty, or when the first entry
		// is null.
		JSONArray firstCatalog = obj.optJSONArray("driveCatlog");
		if (firstCatalog != null && firstCatalog.length() > 0) {
			JSONObject item = firstCatalog.optJSONObject(0);
			if (item != null) {
				firstCatalogName = item.optString("name");
			}
		}
	}
}
