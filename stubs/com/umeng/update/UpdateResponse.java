// Stand-in for the Umeng update SDK's UpdateResponse: a new version's details (none here).
package com.umeng.update;

public class UpdateResponse {
}
