package com.welvador.gouwuke;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Constant {
    public static String websUrl = "http://www.shopping-helper.example/plugin/gouwuke/gouwuke.php";
     
	
	public static String yiqifa360 = "http://p.yiqifa.com/c?s=SIGNATURE_PLACEHOLDER&w=SITE_ID_PLACEHOLDER&c=254&i=160&l=0&e=&t=";
	public static String yiqifaAmazon = "http://p.yiqifa.com/c?s=SIGNATURE_PLACEHOLDER&w=SITE_ID_PLACEHOLDER&c=245&i=201&l=0&e=&t=";
	public static String yiqifaDangDang = "http://p.yiqifa.com/c?s=SIGNATURE_PLACEHOLDER&w=SITE_ID_PLACEHOLDER&c=247&i=159&l=0&e=&t=";
	
	
	
	public static String searchUrltaoBao = "http://www.shopping-helper.example/plugin/gouwuke/search.php?q=%s";
	public static String searchUrl360 = "http://search.360buy.com/Search?enc=utf-8&keyword=";
	public static String searchUrlAmazon = "http://www.amazon.cn/s/ref=nb_sb_noss?url=search-alias%3Daps&field-keywords=";
	public static String searchUrlDangDang = "http://searchb.dangdang.com/?key=";
	/**
	 * Builds the search url for the engine index set in GouWuKeActivity (0 to 3); any other index
	 * returns "". Index 0 puts the encoded term into %s.
	 */
	public static String getCurrentSearch(int index, String search){
		String searchUrl = "";
		try {
			switch (index) {
			case 0:
				searchUrl = String.format(searchUrltaoBao, URLEncoder.encode(search,"UTF8"));				
				break;
			case 1:
				// Each redirect carries its whole search url encoded as its t parameter; indices 2 and
				// 3 encode the term within that url first.
				searchUrl = yiqifa360 + URLEncoder.encode(searchUrl360 + search,"UTF8");
				break;
			case 2:
				searchUrl = yiqifaAmazon + URLEncoder.encode(searchUrlAmazon + URLEncoder.encode(search,"UTF8"),"UTF8");
				break;
			case 3:
				searchUrl = yiqifaDangDang + URLEncoder.encode(searchUrlDangDang + URLEncoder.encode(search,"UTF8"),"UTF8");
				break;
			default:
				break;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return searchUrl;
	}
}
