/*
 * Declares the three loading hooks that StartupBaseActivity calls in order around its background
 * task.
 */
package com.vellarex.shxb;

// 每个启动图对应的Activity的要从本接口继承
interface StartupDataLoaderInterface {
	public void beginLoading(); // 在后台计算前执行，可用于进行一些界面上的更新等（类似于AsyncTask的onPreExecute()方法）
	public void doLoading(); // 在此执行进行需要后台运行的工作（类似于AsyncTask的doInBackground(Void... voids)方法）
	public void finishLoading(); // 后台计算结束，进行界面上的更新或开始下一Activity等工作（类似于AsyncTask的onPostExecute(Long result)方法）
}
