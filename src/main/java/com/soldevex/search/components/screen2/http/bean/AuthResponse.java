package com.soldevex.search.components.screen2.http.bean;

/**
 * Gson fills only access_token and ignores the other fields of the reply. If the token is absent
 * it stays null, and requestAuth treats that as a data error.
 */
public class AuthResponse {

	/**
	 {
		 "refresh_token": "<refresh_token>",
		 "expires_in": 2592000,
		 "session_key": "<session_key>",
		 "access_token": "<access_token>",
		 "scope": "public brain_ocr_scope wise_adapt vis-ocr_po_general_basic vis-ocr_ocr_numbers_only vis-ocr_ocr_general_accurate vis-ocr_term vis-ocr_ocr_general_json vis-ocr_ocr_general_property vis-ocr_ocr_numbers_only_json vis-ocr_ocr_general_high vis-ocr_ocr_forms_result_exporter vis-ocr_ocr_general_overseas_basic vis-ocr_ctm_po_general_basic vis_overseas_public lpr_plate_scope gmap_geocoder wangpan_audit_2 multi_tag ai_custom_image_cssify iop_autocar nlp_newsedit nlp_AppQuality nlp_wordembedding nlp_simnet nlp_taglevel nlp_feed nlp_edu_word nlp_shopping_review nlp_taxonomy nlp_word_oc nlp_word_sla nlp_sentitive_detect nlp_spamafquestion solution_realtime_asr solution_image_process tuxiangzhengfuhe_temp easydl",
		 "session_secret": "<session_secret>"
		 }
	 */

	public String access_token;

}
