// Stand-in for the Umeng update SDK's UpdateResponse: the details of an available update (the stand-in check never
// finds one, so none are held).
package com.umeng.update;

public class UpdateResponse {
}
