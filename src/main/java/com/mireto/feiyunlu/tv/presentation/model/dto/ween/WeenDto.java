/*
 * Holds the counts and running state of a play mode for one prop id: a material object, star-rise
 * and local counts, an enabled flag, and pumpkin and red-envelope counts. Every field is a plain
 * value with a getter and setter, and getStage_rise is the only getter that derives its result.
 */
package com.mireto.feiyunlu.tv.presentation.model.dto.ween;

public class WeenDto {

	/**
	 * Fallback value that getStage_rise returns when stage_rise is 0.
	 */
	public static final int JH_COUNT=5000;
	
	private String prop_id;// 道具id
	private Ween_Material material;
	private int stage_rise;// 升星数量
	private int local_usable_count;// 返回给本地可用的数量
	private int local_count;// 本地数量
	private int enabled;// 1 玩法进行中 2 玩法未进行
	private int pumpkin_count;// 南瓜数量
	private int usable_hongbao;// 可用红包数量
	private int used_hongbao;// 已拆红包数量

	public String getProp_id() {
		return prop_id;
	}

	public void setProp_id(String prop_id) {
		this.prop_id = prop_id;
	}

	public Ween_Material getMaterial() {
		return material;
	}

	public void setMaterial(Ween_Material material) {
		this.material = material;
	}

	public int getStage_rise() {
		// A stage_rise of 0, which is also the unset default, is reported as JH_COUNT, so 0 reads
		// back as 5000. Any other value, negatives included, is returned as stored.
		return stage_rise==0 ? JH_COUNT:stage_rise;
	}

	public void setStage_rise(int stage_rise) {
		this.stage_rise = stage_rise;
	}

	public int getLocal_usable_count() {
		return local_usable_count;
	}

	public void setLocal_usable_count(int local_usable_count) {
		this.local_usable_count = local_usable_count;
	}

	public int getLocal_count() {
		return local_count;
	}

	public void setLocal_count(int local_count) {
		this.local_count = local_count;
	}

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public int getPumpkin_count() {
		return pumpkin_count;
	}

	public void setPumpkin_count(int pumpkin_count) {
		this.pumpkin_count = pumpkin_count;
	}

	public int getUsable_hongbao() {
		return usable_hongbao;
	}

	public void setUsable_hongbao(int usable_hongbao) {
		this.usable_hongbao = usable_hongbao;
	}

	public int getUsed_hongbao() {
		return used_hongbao;
	}

	public void setUsed_hongbao(int used_hongbao) {
		this.used_hongbao = used_hongbao;
	}
}
