package com.soldevex.search.components.screen2.http.bean;

import java.util.List;

/**
 * On success, words_result holds one entry per recognised line. On failure it is absent and
 * error_code and error_msg are set instead. error_code stays 0 when the reply omits it.
 */
public class ImgResponse {

	/**
	 {
		 "log_id": 3788427317428378858,
		 "words_result_num": 6,
		 "words_result": [
		 {
			 "location": {
				 "top": 146,
				 "left": 83,
				 "width": 443,
				 "height": 68
			 },
			 "words": "成龙那五强，是人不是神，困在龙的"
		 },
		 {
			 "location": {
				 "top": 222,
				 "left": 82,
				 "width": 421,
				 "height": 65
			 },
			 "words": "体制里十五年，你越成功越不被接"
		 },
		 {
			 "location": {
				 "top": 296,
				 "left": 84,
				 "width": 434,
				 "height": 64
			 },
			 "words": "属；（1）那部分更加苦涩，电影里有，"
		 },
		 {
			 "location": {
				 "top": 368,
				 "left": 88,
				 "width": 454,
				 "height": 65
			 },
			 "words": "但没完全展开，最终以那个江南踢馆的"
		 },
		 {
			 "location": {
				 "top": 440,
				 "left": 84,
				 "width": 482,
				 "height": 67
			 },
			 "words": "搞笑片段结束，则是雷同剧情的创造，"
		 },
		 {
			 "location": {
				 "top": 512,
				 "left": 88,
				 "width": 447,
				 "height": 65
			 },
			 "words": "否则，还似一部成龙的真实自传，而非"
		 }
		 ]
		 }
	 */


	public int error_code;

	public String error_msg;

	public List<Words> words_result;

	public static class Words {

		public String words;

		public Location location;
	}

	/**
	 * Box given as top-left origin plus width and height, not two corners. getNodeList converts it
	 * to a Rect.
	 */
	public static class Location {
		public int top;
		public int left;
		public int width;
		public int height;
	}

}
