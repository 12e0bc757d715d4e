// A plain stand-in written for this project for the hosted service Umeng (update check): the details of an update.
package com.umeng.update;

public class UpdateResponse {
}
