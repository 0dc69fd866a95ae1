/*
 * Applies the outcome of one profile field update to the activity's screen. The owning
 * PersonalUpdateRunnable's value names the field: height, age, figure, location, purpose, job,
 * interest, sex_like or proud_part. On success, the matching text view on its activity is set to
 * the owner's key. On failure, a toast naming that field is shown.
 */
package com.brisatix.activity;

import com.brisatix.forum.common.ToastUtils;

class ProfileFieldUpdateRunnable implements Runnable {
	final PersonalUpdateRunnable owner;
	/**
	 * Outcome of the update, fixed at construction, which chooses between setting the text and
	 * showing the failure toast.
	 */
	final boolean success;
	ProfileFieldUpdateRunnable(PersonalUpdateRunnable owner,boolean success)
	{
		this.owner = owner;
		this.success = success;
	}

	@Override
	public void run() {
			 // A String switch calls hashCode, so a null value throws NullPointerException. A
			 // value matching no case updates nothing and shows no toast.
			 switch(this.owner.value){
	            case "height":
	            	if(success){
	            		this.owner.activity.heightText.setText(this.owner.key);
	            	}else{
	            		// On failure the previous text stays on screen. Every field's toast passes
	            		// the same trailing arguments: an empty string, 0 and true.
	            		ToastUtils.showToast(this.owner.activity, "身高更新失败", "", 0, true);
	            	}            
	                    break;
	            case "age":
	            	if(success){
	            		this.owner.activity.ageText.setText(this.owner.key);
	            	}else{
	            		ToastUtils.showToast(this.owner.activity, "年龄更新失败", "", 0, true);
	            	}  
	                    
	                    break;
	            case "figure":
	            	if(success){
	            		this.owner.activity.figureText.setText(this.owner.key);
	            	}else{
	            		ToastUtils.showToast(this.owner.activity, "身材更新失败", "", 0, true);
	            	}  
	                    break;
	            case "location":
	            	if(success){
	            		this.owner.activity.locationText.setText(this.owner.key);
	            	}else{
	            		ToastUtils.showToast(this.owner.activity, "所在地更新失败", "", 0, true);
	            	}  
	                    
	                    break;
	            case "purpose":
	            	if(success){
		            		this.owner.activity.purposeText.setText(this.owner.key);
		            	}else{
		            		ToastUtils.showToast(this.owner.activity, "交友目的更新失败", "", 0, true);
	            	}  
	            	
	                    break;
	            case "job":
	            	if(success){
	            		this.owner.activity.jobText.setText(this.owner.key);
	            	}else{
	            		ToastUtils.showToast(this.owner.activity, "职业更新失败", "", 0, true);
	            	}  
	                    
	                    break;
	            case "interest":
	            	if(success){
	            		this.owner.activity.interestText.setText(this.owner.key);
	            	}else{
	            		ToastUtils.showToast(this.owner.activity, "爱好更新失败", "", 0, true);
	            	}  
	                    
	                    break;
	            case "sex_like":
	            	if(success){
	            		this.owner.activity.sexLikeText.setText(this.owner.key);
	            	}else{
	            		ToastUtils.showToast(this.owner.activity, "性取向更新失败", "", 0, true);
	            	}  
	                    
	                    break;
	            case "proud_part":
	            	if(success){
	            		this.owner.activity.proudPartText.setText(this.owner.key);
	            	}else{
	            		ToastUtils.showToast(this.owner.activity, "最自豪的部位更新失败", "", 0, true);
	            	}  
	                    break;
			 }
	}
}
